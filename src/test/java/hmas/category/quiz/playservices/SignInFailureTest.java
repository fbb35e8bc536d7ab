/*
 * Covers the start screen when connecting to Play Games fails. With no resolution, the sign-in
 * button stays and a fallback message shows. With a resolution, the activity launches it under
 * RC_SIGN_IN and acts on its result. The result is fed in by calling onActivityResult directly
 * through a cast to BaseGoogleAPIActivity, which shares this test's package, and a null
 * googleApiService checks that a result then changes nothing.
 */
package hmas.category.quiz.playservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.StartActivity;

/**
 * A failed Play Games connection on the start screen, with and without a resolution.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFailureTest {

    // GoogleAPIService.RC_SIGN_IN
    private static final int RC_SIGN_IN = 9001;

    @After
    public void tearDown() {
        // The first test sets this property before its start; clearing it keeps it from reaching
        // later tests.
        System.clearProperty("playgames.player");
    }

    private static StartActivity start() {
        // No intent is given, so the activity gets Robolectric's default start intent.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int signInButton(Activity activity) {
        return activity.findViewById(R.id.sign_in_button).getVisibility();
    }

    @Test
    public void failedSignInWithoutResolutionShowsTheFallbackMessage() {
        // Set before start() so the service sees it from creation; with it, the click ends in the
        // failure this test checks.
        System.setProperty("playgames.player", "");
        StartActivity activity = start();

        activity.findViewById(R.id.sign_in_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, signInButton(activity));
        assertEquals("Other Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void resolutionIsStartedAndItsResultSignsIn() {
        StartActivity activity = start();
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("resolve"),
                PendingIntent.FLAG_IMMUTABLE);
        // A SIGN_IN_REQUIRED failure carrying a PendingIntent resolution is passed straight to the
        // service, which starts the resolution for a result; the shadow records this as an
        // intent-sender request with code 9001.
        activity.googleApiService.onConnectionFailed(
                new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution));
        assertEquals(RC_SIGN_IN, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        ((BaseGoogleAPIActivity) activity).onActivityResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        // A canceled result shows the sign_in_failed text instead of signing in.
        assertEquals(activity.getString(R.string.sign_in_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((BaseGoogleAPIActivity) activity).onActivityResult(RC_SIGN_IN, Activity.RESULT_OK, null);
        // After an OK result, idling lets the posted work run, so the screen switches to signed in
        // and the button is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, signInButton(activity));
    }

    @Test
    public void activityResultWithoutAServiceIsIgnored() {
        StartActivity activity = start();
        // as when constructing the service threw in onCreate
        activity.googleApiService = null;
        ((BaseGoogleAPIActivity) activity).onActivityResult(RC_SIGN_IN, Activity.RESULT_OK, null);
        // The result is ignored without an exception, and the screen stays signed out.
        assertEquals(View.VISIBLE, signInButton(activity));
    }
}
