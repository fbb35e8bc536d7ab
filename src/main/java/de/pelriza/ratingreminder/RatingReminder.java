package de.pelriza.ratingreminder;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import de.pelriza.ratingreminder.fragment.AskingDialogFragment;
import de.pelriza.ratingreminder.type.AlgoType;
import de.pelriza.ratingreminder.type.RatingDialogType;
import de.pelriza.ratingreminder.type.StoreType;

/**
 * Asks the user to rate the app. A rating or a "no" is final; "later" asks again after the gap.
 * Its state lives in its own preferences file.
 */
public class RatingReminder implements AskingDialogFragment.OnRating {

    private static final String PREFS_NAME = "de.pelriza.ratingreminder";
    private static final String PREF_RATED = "rated";
    private static final String PREF_DONT_ASK = "dont_ask_again";
    private static final String PREF_COUNTER = "counter";

    private FragmentActivity mActivity;
    private String mAppName;

    /**
     * The dialog shows on every gap-th call.
     */
    private int gap = 3;

    /**
     * The dialog type
     */
    private RatingDialogType mDialogType = RatingDialogType.IMAGE_DIALOG;

    /**
     * The algorithm type
     */
    private AlgoType algoType = AlgoType.REGULAR_ALGO;

    /**
     * The stores to rate in; with more than one the user chooses.
     */
    private ArrayList<StoreType> mStoreTypes = new ArrayList<StoreType>();

    public RatingReminder(FragmentActivity activity) {

        this.mActivity = activity;
        mStoreTypes.add(StoreType.GOOGLE_PLAYSTORE);
    }

    /**
     * With force true the algorithm gate is skipped, but a rating or a "no" still ends it. Returns
     * true only when the dialog was requested.
     */
    public boolean process(boolean force) {

        // never ask again once rated or declined
        if (getPrefs().getBoolean(PREF_RATED, false) || getPrefs().getBoolean(PREF_DONT_ASK, false))
            return false;

        // ask if the rating message can be displayed
        if (!force && !isDialogShowable())
            return false;

        Log.i("RatingReminder", "Showing the rating dialog");

        // show the asking dialog
        showAskingDialogFragment();

        return true;
    }

    /**
     * REGULAR_ALGO: counts the calls and shows on every gap-th call; the counter starts again
     * each time the dialog was shown.
     */
    private boolean isDialogShowable() {
        SharedPreferences prefs = getPrefs();
        int counter = prefs.getInt(PREF_COUNTER, 0) + 1;
        prefs.edit().putInt(PREF_COUNTER, counter < gap ? counter : 0).apply();
        return counter >= gap;
    }

    /**
     * Show the fragment which asks the user to rate the app
     */
    private void showAskingDialogFragment() {
        AskingDialogFragment frag = AskingDialogFragment.newInstance(this, mAppName, this.mDialogType);
        frag.show(mActivity.getSupportFragmentManager(), "rating");
        try {
            mActivity.getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance()
                    .log("Exception calling mActivity.getSupportFragmentManager().executePendingTransactions()");
        }
    }

    public void OnRatingOk(DialogInterface dialog) {
        dialog.dismiss();
        if (mStoreTypes.size() > 1)
            showStoreSelectionDialog();
        else
            openStore(mStoreTypes.get(0));
    }

    public void OnRatingNo(DialogInterface dialog) {
        getPrefs().edit().putBoolean(PREF_DONT_ASK, true).apply();
        dialog.dismiss();
    }

    /**
     * "Later": the algorithm's counter started again when the dialog was shown.
     */
    public void OnRatingCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    private void showStoreSelectionDialog() {
        final ArrayAdapter<StoreType> adapter = new ArrayAdapter<StoreType>(mActivity,
                R.layout.dialog_store_list_item, mStoreTypes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null)
                    view = mActivity.getLayoutInflater().inflate(R.layout.dialog_store_list_item, parent, false);
                StoreType store = getItem(position);
                ((ImageView) view.findViewById(R.id.icon)).setImageResource(store.getIconId());
                ((TextView) view.findViewById(R.id.title)).setText(store.getTitleId());
                return view;
            }
        };

        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.rating_store_selection_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openStore(adapter.getItem(which));
                    }
                })
                .show();
    }

    /**
     * Opens the app's page in the store's app; it counts as rated once the page was opened.
     */
    private void openStore(StoreType store) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(store.getUrl(mActivity.getPackageName()))));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(mActivity, R.string.rating_store_not_found, Toast.LENGTH_LONG).show();
            return;
        }
        setRated();
    }

    private void setRated() {
        getPrefs().edit().putBoolean(PREF_RATED, true).apply();
        try {
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            OneSignal.getUser().addTag(OneSignalConstants.ONE_SIGNAL_EVENT_RATED_VERSION,
                    String.valueOf(pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("RatingReminder", String.valueOf(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private SharedPreferences getPrefs() {
        return mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setAlgoType(AlgoType algoType) {
        this.algoType = algoType;
    }

    public void setAppName(String name) {
        this.mAppName = name;
    }

    public void setDialogType(RatingDialogType dialogType) {
        this.mDialogType = dialogType;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setStoreTypes(ArrayList<StoreType> storeTypes) {
        this.mStoreTypes = storeTypes;
    }
}
