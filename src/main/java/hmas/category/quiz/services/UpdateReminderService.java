package hmas.category.quiz.services;

import android.util.Log;

import de.pelriza.updatereminder.UpdateReminder;
import de.pelriza.updatereminder.algo.AlgoType;
import de.pelriza.updatereminder.dialog.UpdateDialogType;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.util.Constants;

/**
 * Wraps the UpdateReminder library for one activity. The regular reminder is configured lazily on
 * the first StartUpdateReminder call.
 */
public class UpdateReminderService {
    private BaseActivity mActivity;
    //flag to call init() only once (just when method is used the first time)
    private Boolean mInit = false;
    protected final String TAG = "CategoryQuiz.Update";

    private UpdateReminder mUpdateReminder;
    //flag to show the update reminder immediately on activity start
    private boolean mShowImmediately = false;

    public UpdateReminderService(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * mShowImmediately is fixed by the first call, so the launch intent is read only once per
     * service instance.
     */
    public boolean StartUpdateReminder()
    {
        if (!mInit)
        {
            Init();
        }

        //shows the update dialog if needed
        return mUpdateReminder.process(mShowImmediately);
    }

    /**
     * Builds a separate reminder on every call with gap 0 and NO_GAP_ALGO. mUpdateReminder and its
     * flags are left untouched.
     */
    public boolean StartUpdateReminderImmediately(){
        UpdateReminder updateReminder = new UpdateReminder(mActivity);
        updateReminder.setAppName(mActivity.getString(R.string.app_name));
        updateReminder.setAlgoType(AlgoType.NO_GAP_ALGO);
        updateReminder.setDialogType(UpdateDialogType.IMAGE_DIALOG);
        updateReminder.setGap(0);
        return updateReminder.process(false);
    }

    private void Init()
    {
        mUpdateReminder = new UpdateReminder(mActivity);
        mUpdateReminder.setAppName(mActivity.getString(R.string.app_name));
        mUpdateReminder.setAlgoType(AlgoType.REGULAR_ALGO);
        mUpdateReminder.setDialogType(UpdateDialogType.IMAGE_DIALOG);
        mUpdateReminder.setGap(3);

        //the update reminder should be displayed immediately
        //if the activity was started with the update-in-game action
        String customActionId = mActivity.getIntent().getStringExtra(Constants.ONESIGNAL_DATA_CUSTOM_ACTION_ID);
        // getStringExtra returns null on a normal launch without the extra, so the null check has
        // to come first.
        if (customActionId != null
                && customActionId.equals(Constants.ONESIGNAL_ACTIONID_UPDATE_IN_GAME)) {
            Log.i(TAG, "Rating Reminder should be displayed immediately (if not already rated)");
            mShowImmediately = true;
        }

        // Set last, so that if anything above throws, the next call runs Init again.
        mInit = true;
    }

    public static void loadLatestVersionNumber(BaseActivity activity)
    {
        UpdateReminder.loadLatestVersionNumber(activity);
    }
}
