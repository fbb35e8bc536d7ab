/*
 * Decides whether to offer the user an app update and, if the user accepts, opens the app's store
 * listing. The static loadLatestVersionNumber fetches a version number asynchronously and stores
 * it in preferences under "latest_version". Later, process compares that stored number with the
 * installed versionCode, asks the configured gap algorithm whether a prompt is allowed, and shows
 * an UpdateDialogFragment. The dialog's OnUpdateOk and OnUpdateCancel callbacks come back to this
 * object. The setters only affect the next process call.
 */
package de.pelriza.updatereminder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.pelriza.updatereminder.algo.AlgoType;
import de.pelriza.updatereminder.algo.DoubleGapAlgo;
import de.pelriza.updatereminder.algo.IAlgo;
import de.pelriza.updatereminder.algo.NoGapAlgo;
import de.pelriza.updatereminder.algo.RegularAlgo;
import de.pelriza.updatereminder.dialog.UpdateDialogFragment;
import de.pelriza.updatereminder.dialog.UpdateDialogType;
import de.pelriza.updatereminder.model.CurrentVersionInfo;
import de.pelriza.updatereminder.service.WebrequestService;
import de.pelriza.updatereminder.util.PrefsTool;

public class UpdateReminder implements UpdateDialogFragment.OnUpdate {

	private FragmentActivity mActivity;
	private String mAppName;

	/**
	 * Passed to the RegularAlgo and DoubleGapAlgo constructors; NoGapAlgo does not receive it.
	 */
	private int gap = 3;

	/**
	 * The dialog type
	 */
	private UpdateDialogType mDialogType = UpdateDialogType.IMAGE_DIALOG;

	/**
	 * The algorithm type
	 */
	private AlgoType algoType = AlgoType.DOUBLE_GAP_ALGO;

	public UpdateReminder(FragmentActivity activity) {

		this.mActivity = activity;
	}

	/**
	 * With force set, both the version check and the algorithm's veto are skipped. The method
	 * returns true exactly when the dialog was requested.
	 */
	public boolean process(boolean force) {

		// check if there is a new version on the google play store
		if (!isUpdateAvailable() && !force)
			return false;

		Log.i("UpdateReminder", "Update is available");

		// get the selected algorithm
		IAlgo algo = buildAlgo(mActivity, algoType);

		// ask if the update message can be displayed
		if (!force && !algo.isDialogShowable())
			return false;

		// show the asking dialog
		showAskingDialogFragment();

		return true;

	};

	private IAlgo buildAlgo(Context context, AlgoType type) {
		IAlgo algo = null;
		switch (type) {

			case NO_GAP_ALGO:
				algo = new NoGapAlgo();
				break;
			case REGULAR_ALGO:
				algo = new RegularAlgo(context, gap);
				break;
			case DOUBLE_GAP_ALGO:
				algo = new DoubleGapAlgo(context, gap);
				break;
			default:
				break;
		}

		return algo;
	}

	/**
	 * Show the fragment which contains the ask, if the user wants to update the
	 * app
	 */
	private void showAskingDialogFragment() {
		// The fragment receives this object as its OnUpdate listener, so the user's choice returns
		// to OnUpdateOk or OnUpdateCancel here.
		UpdateDialogFragment frag = UpdateDialogFragment.newInstance(this, mAppName, this.mDialogType);
		frag.show(mActivity.getSupportFragmentManager(), "update");
		try {
			// Runs the pending show transaction immediately instead of waiting for it. A failure
			// here is only recorded, so process still returns true.
			mActivity.getSupportFragmentManager().executePendingTransactions();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			FirebaseCrashlytics.getInstance()
					.log("Exception calling mActivity.getSupportFragmentManager().executePendingTransactions()");
		}
	}

	/**
	 * Opens the store before dismissing the dialog.
	 */
	public void OnUpdateOk(DialogInterface dialog) {
		openAndroidMarket();
		dialog.dismiss();
	}

	public void OnUpdateCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

	private void openAndroidMarket() {
		final String appPackageName = mActivity.getPackageName();
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ appPackageName)));
		}
	}

	private boolean isUpdateAvailable() {
		int latest_version = PrefsTool.getInteger(mActivity, "latest_version");

		Log.i("UpdateReminder", "Checking if app update is available");

		// A stored value of 0 counts as no known latest version, so no update is reported.
		if (latest_version == 0)
			return false;

		PackageInfo pInfo = null;
		try {
			pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("UpdateReminder", String.valueOf(e.getMessage()));
			FirebaseCrashlytics.getInstance().recordException(e);
			// If the app's own package cannot be looked up, the result is treated as no update.
			return false;
		}

		// For example, an installed versionCode of 41 with a stored 42 gives true; a stored 41 or
		// 40 gives false.
		return pInfo.versionCode < latest_version;
	}

	/**
	 * Returns immediately; the stored value changes only later, when onSuccess runs. Errors are
	 * logged and leave any previously stored number in place.
	 */
	public static void loadLatestVersionNumber(final Context context) {
		WebrequestService wrs = new WebrequestService(context);
		wrs.setWebrequestFinishedListener(new WebrequestService.WebrequestFinishedListener() {
			@Override
			public void onError(Exception e) {
				Log.e("UpdateReminder", "Error loading version number: " + e.getMessage());
			}

			@Override
			public void onSuccess(Object result) {
				try {
					Log.i("UpdateReminder", "Async Webrequest finished");
					// The result is cast to CurrentVersionInfo; a failed cast lands in the catch
					// below and is recorded to Crashlytics.
					CurrentVersionInfo versionInfo = (CurrentVersionInfo) result;
					PrefsTool.setInteger(context, "latest_version", versionInfo.VersionNumber);
					Log.i("UpdateReminder", "Latest version: " + versionInfo.VersionNumber);
				} catch (Exception ex) {
					Log.e("UpdateReminder", "Error occured during onSuccess listener: " + ex.getMessage());
					FirebaseCrashlytics.getInstance().recordException(ex);
				}
			}
		});

		wrs.LoadVersionInfoAsync("http://versions.example:2010/VersionService.svc/currentgoogleplayversion");
	}

	public AlgoType getAlgoType() {
		return algoType;
	}

	public int getGap() {
		return gap;
	}

	public void setAlgoType(AlgoType algoType) {
		this.algoType = algoType;
	}

	public void setAppName(String name) {
		this.mAppName = name;
	}

	public void setDialogType(UpdateDialogType dialogType) {
		this.mDialogType = dialogType;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}
}
