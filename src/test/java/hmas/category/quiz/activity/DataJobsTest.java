/*
 * Robolectric tests that drive the start, category-choice and highscore screens against a real
 * ORMLite database and the default shared preferences. Before each test, setUp drops ORMLite's
 * static helper. Each test then seeds the database or the preferences, builds an activity, and
 * idles the main looper so that posted work has run before the views are read. The row helpers
 * read list rows by child index, so they rely on every row being laid out at once; the h2000dp
 * screen height gives the list room for the fifteen highscore rows.
 */
package hmas.category.quiz.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import hmas.category.quiz.R;
import hmas.category.quiz.data.Category;
import hmas.category.quiz.data.DatabaseHelper;
import hmas.category.quiz.data.ScoreEntry;
import hmas.category.quiz.util.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** The jobs of the data area, driven through the activities. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DataJobsTest {

    /**
     * The application context. The activities read the same preferences and database that the
     * tests write through it.
     */
    private Context mContext;

    @Before
    public void setUp() {
        // ORMLite keeps its helper in a static field; each test has a fresh database
        OpenHelperManager.setHelper(null);
        // The application context is taken after the helper reset, so each test writes to the
        // store the new activity will open.
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartShowsUpdatePopupUntilNotWantedAgain() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Waits for the database thread by its name, for at most 20 seconds per thread found. If
        // no thread has that name, the loop does nothing and the assertions below run at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("InitDatabaseInBackground")) {
                thread.join(20000);
            }
        }
        // Runs the callbacks the background thread posted to the main looper; the dialog's
        // progress bar, status text and OK button change only then.
        shadowOf(getMainLooper()).idle();

        assertEquals(View.GONE, dialog.findViewById(R.id.progressBarDbUpdate).getVisibility());
        TextView status = dialog.findViewById(R.id.textViewUpdateDb);
        assertEquals(activity.getString(R.string.updateDbDone), status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ok.isEnabled());
        assertTrue(new DatabaseHelper(mContext).getQuestionDao().countOf() > 0);

        // Ticks the dialog's "don't show again" box before confirming, so the choice is stored
        // when OK closes the dialog.
        dialog.findViewById(R.id.chkBoxUpdatePopup).performClick();
        ok.performClick();
        shadowOf(getMainLooper()).idle();
        // Forgets the first run's dialog, so the null check below sees only what the second start
        // shows.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startWithoutPopupLoadsDatabase() throws Exception {
        // With the preference the popup looks for already set, the second check shows that setup()
        // itself fills the database: 196 questions are there with no waiting.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("UpdateInfo_53", true).commit();
        Robolectric.buildActivity(StartActivity.class).setup();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(196, new DatabaseHelper(mContext).getQuestionDao().countOf());
    }

    @Test
    public void chooseSixCategoriesStartsGame() throws Exception {
        // Fills the database directly, without the start screen and its background thread.
        new DatabaseHelper(mContext).initializeDataBase();
        setQuestionLanguage("en");
        ChooseCategoryActivity activity = Robolectric.buildActivity(ChooseCategoryActivity.class).setup().get();
        ListView list = activity.getListView();
        Button start = activity.findViewById(R.id.buttonStart);

        // English has seven categories. Rows 0 and 4 show their question counts, and Start stays
        // off until a choice is made.
        assertEquals(7, list.getCount());
        assertEquals("Geography", rowText(list, 0, R.id.textViewCategoryName));
        assertEquals("10 questions", rowText(list, 0, R.id.textViewQuestionCount));
        assertEquals("12 questions", rowText(list, 4, R.id.textViewQuestionCount));
        assertFalse(start.isEnabled());

        // A second click on the same row unchecks it, so rows toggle.
        click(list, 0);
        assertTrue(((Checkable) list.getChildAt(0)).isChecked());
        click(list, 0);
        assertFalse(((Checkable) list.getChildAt(0)).isChecked());

        // Checks each row in turn. Start is enabled only while exactly six are checked (i == 5);
        // at seven it turns off again and shows the count instead.
        for (int i = 0; i < 7; i++) {
            click(list, i);
            assertEquals(i == 5, start.isEnabled());
        }
        assertEquals("7 of 6 categories chosen", start.getText().toString());
        // Unchecking row 2 brings the choice back to six, so the button reads as the start text
        // again.
        click(list, 2);
        assertTrue(start.isEnabled());
        assertEquals(activity.getString(R.string.startGame), start.getText().toString());

        start.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(Constants.Extra_HasCategories, false));
        // Unchecked cast of the serializable extra; the six chosen categories arrive in the list's
        // order without row 2.
        ArrayList<Category> chosen = (ArrayList<Category>) intent.getSerializableExtra(Constants.Extra_Categories);
        assertEquals(6, chosen.size());
        assertEquals("History", chosen.get(1).name);
        assertEquals("Sports", chosen.get(2).name);
    }

    @Test
    public void questionLanguageFollowsDeviceThenSetting() throws Exception {
        new DatabaseHelper(mContext).initializeDataBase();
        // The default locale is JVM-wide, so it is saved here and restored in finally; otherwise
        // Spanish would leak into later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("es", "ES"));
        try {
            // No question language is stored yet, so the screen follows the device locale: six
            // Spanish categories, and "es" is written back as the setting.
            ListView list = Robolectric.buildActivity(ChooseCategoryActivity.class).setup().get().getListView();
            assertEquals(6, list.getCount());
            assertEquals("Geografía", ((Category) list.getItemAtPosition(0)).name);
            assertEquals("es", PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getString(Constants.SETTINGS_QUESTION_LANGUAGE, ""));
        } finally {
            Locale.setDefault(locale);
        }

        // Once a language is stored, it wins over the device locale (which is English again at
        // this point).
        setQuestionLanguage("de");
        ListView list = Robolectric.buildActivity(ChooseCategoryActivity.class).setup().get().getListView();
        assertEquals(6, list.getCount());
        assertEquals("Natur & Tiere", ((Category) list.getItemAtPosition(5)).name);
    }

    @Test
    public void highscoresShowBestFifteenAndClearAfterAsking() throws Exception {
        Dao<ScoreEntry, Integer> dao = new DatabaseHelper(mContext).getHighscoreDao();
        // Sixteen entries scoring 100 to 1600. Only player 16 uses the "both" mode; the rest use
        // the timer mode.
        for (int i = 1; i <= 16; i++) {
            ScoreEntry entry = new ScoreEntry();
            entry.name = "Player " + i;
            entry.date = new Date();
            entry.score = i * 100;
            entry.scoremode = i == 16 ? Constants.ScoreOptionBoth : Constants.ScoreOptionTimer;
            dao.create(entry);
        }
        HighscoreActivity activity = Robolectric.buildActivity(HighscoreActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView list = activity.getListView();
        View clear = activity.findViewById(R.id.btnClearHighscore);

        // Only the best fifteen are listed, highest first. Row 0 is player 16 with 1600 and row 14
        // holds 200, so player 1's 100 is left out.
        assertEquals(15, list.getCount());
        assertEquals("1.", rowText(list, 0, R.id.textViewHighScoreRank));
        assertEquals("Player 16", rowText(list, 0, R.id.textViewHighScoreName));
        assertEquals("1600", rowText(list, 0, R.id.textViewHighScoreScore));
        assertFalse(rowText(list, 0, R.id.textViewHighScoreDate).isEmpty());
        // A "both" entry shows the joker icon. Timer-only rows show the timer icon and hide the
        // joker icon as INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageViewHighScoreJoker).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imageViewHighScoreTimer).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.imageViewHighScoreJoker).getVisibility());
        assertEquals("200", rowText(list, 14, R.id.textViewHighScoreScore));
        assertTrue(clear.isEnabled());

        // Clear first asks for confirmation, so the list keeps its fifteen rows until the positive
        // button is pressed.
        clear.performClick();
        assertEquals(15, list.getCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The list is fetched again after clearing; once it is empty the clear button is disabled.
        assertEquals(0, activity.getListView().getCount());
        assertFalse(clear.isEnabled());
    }

    /**
     * commit() writes at once, so an activity built right after sees the value.
     */
    private void setQuestionLanguage(String language) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(Constants.SETTINGS_QUESTION_LANGUAGE, language).commit();
    }

    /**
     * Passes the row view, its position and its adapter id, so the list's item-click listener runs
     * as it would on a tap.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /**
     * Reads a view inside a laid-out row; the position must be within the rows currently laid out.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }
}
