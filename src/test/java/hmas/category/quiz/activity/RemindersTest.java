/*
 * Checks the rating and update reminder dialogs on the start screen across a run of starts, with a
 * local version server answering the latest-version request. Each start builds a fresh
 * StartActivity from an intent. shown then waits until the logged version answers under the
 * UpdateReminder tag match the count of starts. It reports which of the "rating" and "update"
 * dialog fragments are showing, as a "+"-joined string. Preferences carry over between starts
 * within a test, so the sequence of start calls walks through each reminder's gap. click presses a
 * dialog button and lets its handler run.
 */
package hmas.category.quiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import de.pelriza.updatereminder.util.PrefsTool;
import hmas.category.quiz.R;
import hmas.category.quiz.util.Constants;
import versionserver.VersionServer;

/**
 * The rating and update reminders on the start screen; the version server runs on port 2010, which
 * the hosts file names versions.example.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private static final String STORE_PAGE = "market://details?id=hmas.category.quiz";

    /**
     * Only some tests start a server; tearDown stops it when there is one.
     */
    private VersionServer mServer;
    private ActivityController<StartActivity> mController;
    private StartActivity mActivity;
    /**
     * Counts starts and recreations together; each one makes one version request, which shown
     * compares against the logged answers.
     */
    private int mStarts;

    @Before
    public void setUp() {
        // the what's-new popup of this version was seen, so the reminders run on start
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("UpdateInfo_53", true).commit();
    }

    @After
    public void tearDown() {
        if (mServer != null)
            mServer.stop();
    }

    @Test
    public void newerVersionIsFetchedAndShownAsRegularGapAllowsOkOpensStore() throws Exception {
        mServer = VersionServer.start(VersionServer.DEFAULT_PORT, 54);
        // The first start fetches the served version and stores it as latest_version.
        assertEquals("", start(null));
        assertEquals(54, PrefsTool.getInteger(mActivity, "latest_version"));
        assertEquals("", start(null));
        // the rating's turn: the update, due at once by its action, waits (one reminder per start)
        assertEquals("rating", start(Constants.ONESIGNAL_ACTIONID_UPDATE_IN_GAME));
        assertEquals("", start(null));
        assertEquals("update", start(null));
        // turned: the system's copy of the dialog has no reminder to answer and closes
        assertEquals("rating", recreate());
        assertEquals("", start(null));
        assertEquals("", start(null));
        assertEquals("rating", start(null));
        assertEquals("update", start(null));

        click("update", AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noNewerVersionOrServerDownShowsNoUpdate() throws Exception {
        // The server reports the same version that setUp marks as seen, so no update is offered.
        mServer = VersionServer.start(VersionServer.DEFAULT_PORT, 53);
        assertEquals("", start(null));
        assertEquals(53, PrefsTool.getInteger(mActivity, "latest_version"));
        // With the server stopped, requests log an error and the stored latest_version keeps its
        // value.
        mServer.stop();
        mServer = null;
        assertEquals("", start(null));
        assertEquals("rating", start(null));
        assertEquals("", start(null));
        assertEquals("", start(null));
        assertEquals(53, PrefsTool.getInteger(mActivity, "latest_version"));
        // With the server down, the start screen still shows the sign-in button.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void updateInGameActionShowsUpdateAtOnceLaterCloses() {
        assertEquals("update", start(Constants.ONESIGNAL_ACTIONID_UPDATE_IN_GAME));
        // The neutral button is "later": the dialog closes and no store page opens.
        AlertDialog dialog = click("update", AlertDialog.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void ratingLaterAsksAgainAfterGapOkOpensStore() {
        assertEquals("", start(null));
        assertEquals("", start(null));
        assertEquals("rating", start(null));
        assertFalse(click("rating", AlertDialog.BUTTON_NEUTRAL).isShowing());
        assertEquals("", start(null));
        assertEquals("", start(null));
        assertEquals("rating", start(null));
        // turned: the system's copy of the dialog has no reminder to answer and closes
        assertEquals("", recreate());
        assertEquals("", start(null));
        assertEquals("rating", start(null));

        click("rating", AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, shadowOf(mActivity).getNextStartedActivity().getDataString());
        assertEquals("", start(Constants.ONESIGNAL_ACTIONID_RATE)); // already rated
    }

    @Test
    public void rateGameActionShowsRatingAtOnceNoNeverAsksAgain() {
        assertEquals("rating", start(Constants.ONESIGNAL_ACTIONID_RATE));
        // The negative button is "no"; after it the rating is not asked again in the starts that
        // follow.
        click("rating", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", start(null));
        assertEquals("", start(null));
        assertEquals("", start(null));
    }

    /**
     * Starts the start screen, waits until its version request is answered or failed, and returns
     * the reminder dialogs it shows.
     */
    private String start(String customActionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
        // The action extra is added only when one is given, as a push-notification action would.
        if (customActionId != null)
            intent.putExtra(Constants.ONESIGNAL_DATA_CUSTOM_ACTION_ID, customActionId);
        mController = Robolectric.buildActivity(StartActivity.class, intent).setup();
        return shown();
    }

    /** Turns the screen: the system recreates the start screen and its dialog fragments. */
    private String recreate() {
        // Recreation counts as a start in shown, since the recreated screen makes its own version
        // request.
        mController.recreate();
        return shown();
    }

    private String shown() {
        mActivity = mController.get();
        mStarts++;
        long end = System.currentTimeMillis() + 10000;
        // The loop also ends at the deadline; the assertion after it then reports the mismatch.
        while (versionRequestsDone() < mStarts && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(mStarts, versionRequestsDone());
        String shown = "";
        // The tags are checked in a fixed order, so both dialogs together read "rating+update".
        for (String tag : new String[]{"rating", "update"}) {
            if (dialog(tag) != null && dialog(tag).isShowing())
                shown += shown.isEmpty() ? tag : "+" + tag;
        }
        return shown;
    }

    private long versionRequestsDone() {
        // Success and error lines are both counted, so a stopped server still completes each
        // start.
        return ShadowLog.getLogsForTag("UpdateReminder").stream()
                .filter(log -> log.msg.startsWith("Latest version") || log.msg.startsWith("Error loading"))
                .count();
    }

    private AlertDialog dialog(String tag) {
        Fragment fragment = mActivity.getFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag; otherwise the fragment's dialog, cast to
        // AlertDialog.
        return fragment == null ? null : (AlertDialog) ((DialogFragment) fragment).getDialog();
    }

    private AlertDialog click(String tag, int button) {
        AlertDialog dialog = dialog(tag);
        dialog.getButton(button).performClick();
        // The idle runs the click's handler, for example starting the store page, before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
