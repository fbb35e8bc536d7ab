/*
 * Shows the app-rating prompt through a rating reminder library. The library is configured lazily
 * on the first StartRatingReminder call and reused afterwards. Each call asks it to process, and
 * its result is returned.
 */
package hmas.category.quiz.services;

import android.util.Log;

import de.pelriza.ratingreminder.RatingReminder;
import de.pelriza.ratingreminder.type.AlgoType;
import de.pelriza.ratingreminder.type.RatingDialogType;
import de.pelriza.ratingreminder.type.StoreType;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.util.Constants;

import java.util.ArrayList;

public class RatingReminderService {
    protected final String TAG = "CategoryQuiz.Rating";

    private BaseActivity mActivity;
    private Boolean mInit = false;
    private boolean mShowImmediately = false;
    private RatingReminder mRatingReminder;

    public RatingReminderService(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Configuration runs once; later calls reuse the same reminder and the immediate flag decided
     * on that first call.
     */
    public boolean StartRatingReminder() {
        if (!mInit) {
            Init();
        }
        return mRatingReminder.process(mShowImmediately);
    }

    private void Init() {
        mRatingReminder = new RatingReminder(mActivity);
        mRatingReminder.setAppName(mActivity.getString(R.string.app_name));
        mRatingReminder.setAlgoType(AlgoType.REGULAR_ALGO);
        mRatingReminder.setDialogType(RatingDialogType.IMAGE_DIALOG);
        mRatingReminder.setGap(3);
        ArrayList<StoreType> stores = new ArrayList<StoreType>();
        stores.add(StoreType.GOOGLE_PLAYSTORE);
        mRatingReminder.setStoreTypes(stores);

        // A launch intent carrying the rate action id asks for the prompt to show right away
        // rather than on the library's usual schedule.
        String dataCustomActionId = mActivity.getIntent().getStringExtra(Constants.ONESIGNAL_DATA_CUSTOM_ACTION_ID);

        if (dataCustomActionId != null && dataCustomActionId.equals(Constants.ONESIGNAL_ACTIONID_RATE)) {
            Log.i(TAG,"Rating Reminder should be displayed immediately (if not already rated)");
            mShowImmediately = true;
        }

        mInit = true;
    }
}
