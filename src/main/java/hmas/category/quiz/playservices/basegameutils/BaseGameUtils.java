package hmas.category.quiz.playservices.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;

import hmas.category.quiz.R;

/**
 * Dialogs and sign-in resolution shared by the Google API services.
 */
public class BaseGameUtils {

    static final String TAG = "CatQuiz.BaseGameUtils";

    /**
     * A dialog with the message and an OK button. The caller shows it.
     */
    public static Dialog makeSimpleDialog(Activity activity, String text) {
        return new AlertDialog.Builder(activity).setMessage(text)
                .setNeutralButton(R.string.dialog_ok, null).create();
    }

    /**
     * Shows why a Play Games screen came back without success. The known failure codes have their
     * own message; any other code shows the caller's message.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int stringResId) {
        int messageId;
        if (resultCode == GamesActivityResultCodes.RESULT_SIGN_IN_FAILED) {
            messageId = R.string.gamehelper_sign_in_failed;
        } else if (resultCode == GamesActivityResultCodes.RESULT_LICENSE_FAILED) {
            messageId = R.string.gamehelper_license_failed;
        } else if (resultCode == GamesActivityResultCodes.RESULT_APP_MISCONFIGURED) {
            messageId = R.string.gamehelper_app_misconfigured;
        } else {
            messageId = stringResId;
        }
        Log.e(TAG, "Request " + requestCode + " failed with result " + resultCode);
        makeSimpleDialog(activity, activity.getString(messageId)).show();
    }

    /**
     * Starts the resolution of the failure and returns true. Without a resolution, or when it cannot
     * be started, the client is reconnected or the fallback message shown, and false returned.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent, so try connecting again.
                client.connect();
                return false;
            }
        }
        makeSimpleDialog(activity, fallbackErrorMessage).show();
        return false;
    }
}
