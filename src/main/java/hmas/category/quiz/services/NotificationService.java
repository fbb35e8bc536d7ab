/*
 * Vibrates the device in a short (300 ms) or long (800 ms) pulse, gated by the user's match-update
 * notification setting. The vibrator service is fetched once at construction. Each call returns
 * true only when the setting is on and the device has a vibrator; otherwise nothing happens and
 * false is returned.
 */
package hmas.category.quiz.services;

import android.content.Context;
import android.os.Vibrator;

import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.util.Constants;

public class NotificationService {

    private BaseActivity mBaseActivity;
    private Vibrator mVibrator;

    public NotificationService(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        init();
    }

    private void init() {
        mVibrator = (Vibrator) mBaseActivity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public boolean shortVibration() {
        return vibrate(300);
    }

    public boolean longVibration() {
        return vibrate(800);
    }

    private boolean isEnabled() {
        return mBaseActivity.readUserSettingsBoolean(Constants.SETTINGS_NOTIFY_ON_MP_MATCH_UPDATE);
    }

    private boolean vibrate(long milliseconds) {
        if (isEnabled() && mVibrator != null && mVibrator.hasVibrator()) {
            mVibrator.vibrate(milliseconds);
            return true;
        }
        return false;
    }
}
