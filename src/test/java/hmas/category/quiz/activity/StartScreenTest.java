/*
 * Drives StartActivity under Robolectric by clicking its views, then checks the intents it starts,
 * the dialogs it shows and which icons are visible. The start and click helpers each idle the main
 * looper after acting, so work the activity posts has run before any assertion. assertSignedIn
 * checks the two icon sets that sign-in swaps. Tests that need a signed-in screen reach it by
 * clicking the sign-in button, and the tear-down clears the playgames.player system property after
 * each test.
 */
package hmas.category.quiz.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import hmas.category.quiz.R;

/**
 * The start screen: Play Games sign-in and its screens, the links, help and the dynamic link.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @After
    public void tearDown() {
        // Clearing it after each test keeps a value left by one test from reaching the next.
        System.clearProperty("playgames.player");
    }

    /**
     * setup() runs create, start and resume, so the layout is inflated and showing before the
     * looper is idled.
     */
    static StartActivity start(Intent intent) {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void click(StartActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertSignedIn(StartActivity activity, boolean signedIn) {
        // Signed out, the sign-in button and help icon are VISIBLE and the four Play Games icons
        // GONE; signed in, each of these swaps.
        int signInIcons = signedIn ? View.GONE : View.VISIBLE;
        assertEquals(signInIcons, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(signInIcons, activity.findViewById(R.id.questionImage).getVisibility());
        for (int id : new int[]{R.id.playerImage, R.id.highscoreImage, R.id.awardImage, R.id.logoutImage}) {
            assertEquals(signedIn ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void signInAndOutIsRememberedForTheNextStart() {
        StartActivity activity = start(new Intent());
        assertSignedIn(activity, false);

        click(activity, R.id.sign_in_button);
        assertSignedIn(activity, true);
        // A second activity built after the click also starts signed in, so the state outlives the
        // first instance.
        assertSignedIn(start(new Intent()), true);

        // The first activity still takes the logout click after a newer one was started, and the
        // next fresh start then reads signed out.
        click(activity, R.id.logoutImage);
        assertSignedIn(activity, false);
        assertSignedIn(start(new Intent()), false);
    }

    @Test
    public void playGamesScreensOpenWhenSignedIn() {
        StartActivity activity = start(new Intent());
        click(activity, R.id.sign_in_button);
        // The shadow queues started intents in order; each getNextStartedActivity call takes the
        // oldest one not yet read.
        ShadowActivity shadow = shadowOf(activity);

        click(activity, R.id.highscoreImage);
        assertEquals(Games.Leaderboards.ACTION_SHOW_LEADERBOARDS, shadow.getNextStartedActivity().getAction());
        click(activity, R.id.awardImage);
        assertEquals(Games.Achievements.ACTION_SHOW_ACHIEVEMENTS, shadow.getNextStartedActivity().getAction());
        // no Play Games app here: its store page
        click(activity, R.id.playerImage);
        assertEquals("market://details?id=com.google.android.play.games",
                shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void playerProfileOpensAnInstalledPlayGamesApp() {
        // A fake Play Games main activity with a launcher filter is registered with the shadow
        // package manager, so a launch intent for that package can be resolved.
        ComponentName games = new ComponentName("com.google.android.play.games", "com.google.android.play.games.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity activity = start(new Intent());
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(games);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(games, launcher);
        click(activity, R.id.sign_in_button);

        click(activity, R.id.playerImage);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(games, started.getComponent());
        // Masking tests only this flag, since other flags may be set alongside it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void shareMailFacebookStoreAndOtherGamesStartTheirIntents() {
        StartActivity activity = start(new Intent());
        ShadowActivity shadow = shadowOf(activity);

        click(activity, R.id.imageShare);
        // The started intent carries the share in its EXTRA_INTENT, as a chooser does, so the
        // ACTION_SEND intent is read from there.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.app_market_url), share.getStringExtra(Intent.EXTRA_TEXT));

        click(activity, R.id.imageContact);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(activity.getString(R.string.mailToDeveloperIntentName),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{activity.getString(R.string.mailAddress)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.app_name) + " (Android)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // views and uris are parallel: clicking the view at index i must start ACTION_VIEW on the
        // URI at index i, so both arrays keep the same order and length.
        int[] views = {R.id.imageFacebook, R.id.categoryQuizImage, R.id.euro2016QuizLayout,
                R.id.geoQuizLayout, R.id.usaGeoQuizLayout};
        String[] uris = {"https://www.facebook.com/categoryquiz", "market://search?q=pub:example_publisher",
                "market://details?id=at.bs.euro2016", "market://details?id=at.bs.geo",
                "market://details?id=at.bs.usa.geo"};
        for (int i = 0; i < views.length; i++) {
            click(activity, views[i]);
            Intent view = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(uris[i], view.getDataString());
        }
    }

    @Test
    public void helpIconOpensTheHelpPopup() {
        StartActivity activity = start(new Intent());
        click(activity, R.id.questionImage);

        // The help popup is read as the most recently shown AlertDialog and is recognised by its
        // helpInfoLayout and its title.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog.findViewById(R.id.helpInfoLayout));
        assertEquals(activity.getString(R.string.helpHeader), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void playloginDynamicLinkStartsTheSignIn() {
        // Only the playlogin path starts sign-in; another path on the same host leaves the start
        // screen signed out.
        assertSignedIn(start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://quiz.page.link/other"))), false);
        assertSignedIn(start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://quiz.page.link/playlogin"))), true);
    }
}
