/*
 * Robolectric tests that play MainActivity's board: six category columns of five buttons worth 100
 * to 500, a question view in a flipper, a countdown, three jokers, a rewarded-video offer after
 * wrong answers, category bonuses, the end-of-game dialog, highscore storage, Play Games
 * submissions and a Facebook score image. setUp sets the shortest delays and fills the database.
 * start() builds the activity and waits until the background filling of the buttons has closed the
 * progress dialog. Most tests pick a question with a board button and then report its result
 * through ProcessQuestionResult instead of tapping an answer. Because the app's timer threads post
 * from real threads, waitFor polls real time while idle() flushes the main looper. Private fields
 * are read with ReflectionHelpers.
 */
package hmas.category.quiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.games.Games;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import hmas.category.quiz.R;
import hmas.category.quiz.controls.MyViewFlipper;
import hmas.category.quiz.data.Answer;
import hmas.category.quiz.data.Category;
import hmas.category.quiz.data.DatabaseHelper;
import hmas.category.quiz.data.Question;
import hmas.category.quiz.data.ScoreEntry;
import hmas.category.quiz.playservices.GoogleAPIConstants;
import hmas.category.quiz.util.ButtonHelper;
import hmas.category.quiz.util.ButtonTag;
import hmas.category.quiz.util.Constants;
import hmas.category.quiz.util.GoogleMobileAdsConsentManager;

/**
 * Each test gets a fresh Robolectric application, so preferences and the database start empty
 * before setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One application instance serves the preferences, the database and the intents.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private SharedPreferences mPrefs;

    @Before
    public void setUp() throws Exception {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
        // the shortest evaluation and display delays (seconds)
        mPrefs.edit().putInt(Constants.SETTINGS_ANSWER_EVALUATION_DURATION, 1)
                .putInt(Constants.SETTINGS_DISPLAY_CORRECT_ANSWER_DURATION, 1).commit();
        // The helper is closed after seeding, so the activity opens the filled database with its
        // own helper.
        DatabaseHelper db = new DatabaseHelper(mApp);
        db.initializeDataBase();
        db.close();
    }

    @Test
    public void quickStartFillsBoardWithSixCategoriesOfTheLanguage() throws Exception {
        StartActivity startActivity = Robolectric.buildActivity(StartActivity.class).setup().get();
        startActivity.findViewById(R.id.buttonQuickStartGame).performClick();
        // Follows the intent the quick-start button fired, so the board is built exactly as the
        // start screen asks for it.
        MainActivity a = start(shadowOf(startActivity).getNextStartedActivity());

        Set<String> names = new HashSet<>();
        for (int c = 1; c <= 6; c++) {
            Category category = category(a, c);
            assertEquals("en", category.language);
            names.add(category.name);
            List<Button> buttons = buttons(a, c);
            for (int i = 0; i < 5; i++) {
                assertEquals(String.valueOf((i + 1) * 100), buttons.get(i).getText().toString());
                // Only the 100 button of each column starts enabled; the others unlock one by one
                // as the column is played.
                assertEquals(i == 0, buttons.get(i).isEnabled());
                Question question = tag(buttons.get(i)).question;
                assertEquals(category.id, question.category.id);
                // Button i takes a difficulty in (3i, 3i + 3]. For example, the 300 button (i = 2)
                // takes difficulty 7 to 9.
                assertTrue(question.difficulty > 3 * i && question.difficulty <= 3 * i + 3);
            }
        }
        // Six distinct names means no category appears on the board twice.
        assertEquals(6, names.size());
    }

    @Test
    public void adsAreRequestedOnlyOnceConsentIsKnown() {
        // the first start of the app: consent was never asked for
        ReflectionHelpers.setStaticField(UserMessagingPlatform.class, "sConsentInformation", null);
        // Clears the consent manager singleton too, so the activity builds a new one against the
        // empty consent state.
        ReflectionHelpers.setStaticField(GoogleMobileAdsConsentManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(MobileAds.class, "sInitialized", false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        // Right after create() the ads SDK is not started and no ad load has begun, because
        // consent is still unknown.
        assertFalse(MobileAds.isInitialized());
        assertFalse(ReflectionHelpers.<Boolean>getField(a, "mRewardedVideoLoading"));
        assertFalse(ReflectionHelpers.<Boolean>getField(a, "mInterstitialAdLoading"));

        // Running the posted consent callback starts the SDK, and both the rewarded and the
        // interstitial ad are loaded.
        idle();
        assertTrue(MobileAds.isInitialized());
        assertNotNull(ReflectionHelpers.getField(a, "mRewardedVideoAd"));
        assertNotNull(ReflectionHelpers.getField(a, "mInterstitialAd"));
    }

    @Test
    public void playQuestionTimerDelaysAndScore() throws Exception {
        MainActivity a = start(new Intent(mApp, MainActivity.class));
        MyViewFlipper flip = a.findViewById(R.id.flip);
        Button first = buttons(a, 1).get(0);
        Question question = tag(first).question;
        // Opening a question flips to child 1. idle() lets the view show the question and its four
        // answers.
        first.performClick();
        idle();
        assertEquals(1, flip.getDisplayedChild());
        assertEquals(question.value, text(a, R.id.textViewQuestion));
        Set<String> answers = new HashSet<>();
        for (Answer answer : question.answers) {
            answers.add(answer.value);
        }
        Set<String> shown = new HashSet<>();
        for (Button button : answerButtons(a)) {
            shown.add(button.getText().toString());
        }
        assertEquals(answers, shown);
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressBarTimer).getVisibility());
        // Advances the looper clock by five seconds; the countdown then reads 25, so it started at
        // 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("25", text(a, R.id.textViewTimer));

        Button correct = answerButton(a, true);
        correct.performClick();
        // A picked answer first shows the waiting background; it turns correct only after the
        // one-second evaluation delay.
        assertEquals(R.drawable.answer_gradient_waiting, background(correct));
        waitFor(() -> background(correct) == R.drawable.answer_gradient_correct);
        // Reaches the SoundPool through the question service's sound service, to check that the
        // cheer sound was played.
        SoundPool sounds = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(a, "mQuestionService"), "mSoundService"), "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.cheer));
        // After the display delay the flipper returns to the board (child 0).
        waitFor(() -> flip.getDisplayedChild() == 0);
        // 100 points and 3 for each of the 25 seconds left
        assertEquals("175", text(a, R.id.tbScore));
        // The answered button stays disabled with the correct background, and the next button of
        // the column becomes active.
        assertFalse(first.isEnabled());
        assertEquals(R.drawable.answer_gradient_correct, background(first));
        Button second = buttons(a, 1).get(1);
        assertTrue(second.isEnabled());

        // the next question runs out of time: wrong, the correct answer is shown
        second.performClick();
        idle();
        // Letting 30 seconds pass uses up the countdown, which counts as a wrong answer. The
        // correct answer is marked, and the score stays at 175.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(R.drawable.answer_gradient_correct, background(answerButton(a, true)));
        waitFor(() -> flip.getDisplayedChild() == 0);
        assertFalse(second.isEnabled());
        assertEquals(R.drawable.answer_gradient_wrong, background(second));
        assertEquals("175", text(a, R.id.tbScore));
    }


    @Test
    public void jokersChangeTheQuestionAndCountDown() throws Exception {
        MainActivity a = start(new Intent(mApp, MainActivity.class));
        // Three jokers at the start, with the timer and jokers both on.
        assertEquals("3x", text(a, R.id.tbJokerCount));
        // After two answers in column 1, its third (300) button is the active one.
        answer(a, 1, true, 0);
        answer(a, 1, true, 0);
        buttons(a, 1).get(2).performClick();
        idle();

        // The 50:50 joker leaves two answers enabled, one of them the correct one, and cannot be
        // used again.
        a.findViewById(R.id.imageJoker50).performClick();
        int enabled = 0;
        for (Button button : answerButtons(a)) {
            enabled += button.isEnabled() ? 1 : 0;
        }
        assertEquals(2, enabled);
        assertTrue(answerButton(a, true).isEnabled());
        assertFalse(a.findViewById(R.id.imageJoker50).isEnabled());

        // Five seconds after the time joker the countdown reads 30 rather than 25.
        a.findViewById(R.id.imageJokerTime).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("30", text(a, R.id.textViewTimer));
        assertFalse(a.findViewById(R.id.imageJokerTime).isEnabled());

        String before = text(a, R.id.textViewQuestion);
        // The next-question joker swaps in another question in the same difficulty band and
        // enables all four answers again.
        a.findViewById(R.id.imageJokerNextQuestion).performClick();
        idle();
        assertNotEquals(before, text(a, R.id.textViewQuestion));
        // the 300 button's band, difficulty 7 to 9
        Question next = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mQuestionService"), "mQuestion");
        assertTrue(next.difficulty > 6 && next.difficulty <= 9);
        for (Button button : answerButtons(a)) {
            assertTrue(button.isEnabled());
        }
        assertFalse(a.findViewById(R.id.imageJokerNextQuestion).isEnabled());

        // Closes the question as wrong. All three jokers are used, so the count reads 0x.
        report(a, false, 0);
        assertEquals("0x", text(a, R.id.tbJokerCount));
    }

    @Test
    public void rewardVideoUndoesOneWrongAnswerPerGame() throws Exception {
        MainActivity a = start(new Intent(mApp, MainActivity.class));
        // One correct answer makes the 200 button active; its question is kept so it can be told
        // apart from the replacement.
        answer(a, 1, true, 0);
        Button second = buttons(a, 1).get(1);
        Question wrong = tag(second).question;
        answer(a, 1, false, 0);
        assertTrue(showing(R.id.askForRewardVideoDialogLayout));
        // Accepting the offer runs the rewarded video, which in this environment is shown,
        // rewarded and closed during the click.
        click(DialogInterface.BUTTON_POSITIVE);

        // shown, rewarded, dismissed: the button gets a new question of the category
        assertEquals(a.getString(R.string.rewardVideoFinished),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(second.isEnabled());
        assertEquals(R.drawable.question_gradient, background(second));
        assertNotEquals(wrong.id, tag(second).question.id);
        assertEquals(wrong.category.id, tag(second).question.category.id);
        // the 200 button's band, difficulty 4 to 6
        assertTrue(tag(second).question.difficulty > 3 && tag(second).question.difficulty <= 6);

        // the second wrong answer of the game gets no offer
        Dialog rewarded = ShadowDialog.getLatestDialog();
        answer(a, 1, false, 0);
        assertEquals(rewarded, ShadowDialog.getLatestDialog());
        assertFalse(second.isEnabled());
    }

    @Test
    public void rewardVideoThatFailsToShowStillEndsTheGame() throws Exception {
        MainActivity a = start(new Intent(mApp, MainActivity.class));
        // Wrong answers in categories 1 to 5, declining the video offer each time.
        for (int c = 1; c < 6; c++) {
            answer(a, c, false, 0);
            click(DialogInterface.BUTTON_NEGATIVE);
        }
        // the loaded video was used up elsewhere: it fails to show
        RewardedAd used = ReflectionHelpers.getField(a, "mRewardedVideoAd");
        used.show(a, reward -> { });
        idle();
        // The sixth wrong answer leaves every category finished. Accepting the offer finds the
        // video unusable, yet the game-finished dialog still opens and a new ad object is loaded.
        answer(a, 6, false, 0);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(showing(R.id.gameFinishedDialogLayout));
        RewardedAd next = ReflectionHelpers.getField(a, "mRewardedVideoAd");
        assertNotNull(next);
        assertNotEquals(used, next);
    }

    @Test
    public void backKeyAsksOnTheBoardAndGivesUpTheQuestion() throws Exception {
        MainActivity a = start(new Intent(mApp, MainActivity.class));
        // Back on the board opens the leave-game dialog; its negative button keeps the activity
        // running.
        back(a);
        assertTrue(showing(R.id.gameBackDialogLayout));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());

        Button first = buttons(a, 1).get(0);
        first.performClick();
        idle();
        // Back during a question asks whether to give it up. Yes returns to the board and marks
        // the button wrong and disabled.
        back(a);
        assertTrue(showing(R.id.questionBackDialogLayout));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ((MyViewFlipper) a.findViewById(R.id.flip)).getDisplayedChild());
        assertFalse(first.isEnabled());
        assertEquals(R.drawable.answer_gradient_wrong, background(first));

        // Closes the latest dialog left after giving up, so the next back press reaches the board.
        ShadowDialog.getLatestDialog().dismiss();
        back(a);
        // Confirming the leave-game dialog finishes the activity.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void timerOffHidesTheTimerAndTheTimeJoker() throws Exception {
        // Timer off hides both timer views and disables the time joker, leaving two jokers (2x).
        mPrefs.edit().putBoolean(Constants.SETTINGS_USE_QUESTIONTIMER, false).commit();
        MainActivity a = start(new Intent(mApp, MainActivity.class));
        assertEquals(View.GONE, a.findViewById(R.id.progressBarTimer).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.textViewTimer).getVisibility());
        assertFalse(a.findViewById(R.id.imageJokerTime).isEnabled());
        assertTrue(a.findViewById(R.id.imageJoker50).isEnabled());
        assertEquals("2x", text(a, R.id.tbJokerCount));

        buttons(a, 1).get(0).performClick();
        // Forty seconds pass with no countdown; the timer text stays "0" and the answers stay
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // no countdown: the question stays open
        assertEquals("0", text(a, R.id.textViewTimer));
        assertTrue(answerButton(a, true).isEnabled());
    }

    @Test
    public void questionLanguageAndImageOptionPickTheQuestions() throws Exception {
        // German questions with image questions turned off.
        mPrefs.edit().putString(Constants.SETTINGS_QUESTION_LANGUAGE, "de")
                .putBoolean(Constants.SETTINGS_USE_IMAGEQUESTIONS, false).commit();
        MainActivity a = start(new Intent(mApp, MainActivity.class));
        Set<String> names = new HashSet<>();
        // Every German category in the database is collected, so the board can be compared with
        // the full set.
        for (Category category : a.getHelper().getCategoryDao().queryForEq("language", "de")) {
            names.add(category.name);
        }
        Set<String> board = new HashSet<>();
        for (int c = 1; c <= 6; c++) {
            board.add(category(a, c).name);
            for (Button button : buttons(a, c)) {
                assertFalse(tag(button).question.hasImage());
            }
        }
        // German has six categories, one of them with image questions
        assertEquals(names, board);
    }

    @Test
    public void scoreAddsPointsSecondsAndGrowingCategoryBonus() throws Exception {
        MainActivity a = start(new Intent(mApp, MainActivity.class));
        // 100 points plus 3 for each of 10 seconds left gives 130.
        answer(a, 1, true, 10);
        assertEquals("130", text(a, R.id.tbScore));
        // The 200 to 500 buttons with no time left add 1400, giving 1530.
        for (int i = 1; i < 5; i++) {
            answer(a, 1, true, 0);
        }
        // 1530 and the first category's bonus, 1 x 50
        assertEquals("1580", text(a, R.id.tbScore));
        assertEquals("+50", text(a, R.id.textViewCat1));
        // The second column adds 1500 and a bonus of 2 x 50: 1580 + 1600 = 3180. Its header then
        // reads "+100", so the bonus grows by 50 with each finished category.
        for (int i = 0; i < 5; i++) {
            answer(a, 2, true, 0);
        }
        assertEquals("3180", text(a, R.id.tbScore));
        assertEquals("+100", text(a, R.id.textViewCat2));
    }

    @Test
    public void gameEndsAtSixFinishedCategoriesAndWrongAnswers() throws Exception {
        mPrefs.edit().putBoolean(Constants.SETTINGS_USE_JOKERS, false).commit();
        MainActivity a = start(new Intent(mApp, MainActivity.class));
        // jokers off: none is left
        assertEquals("0x", text(a, R.id.tbJokerCount));
        for (int id : new int[]{R.id.imageJoker50, R.id.imageJokerTime, R.id.imageJokerNextQuestion}) {
            assertFalse(a.findViewById(id).isEnabled());
        }
        // Finishing column 1 gives 1500 + 50 = 1550, the final score, since the wrong answers
        // below add nothing.
        for (int i = 0; i < 5; i++) {
            answer(a, 1, true, 0);
        }
        for (int c = 2; c <= 6; c++) {
            assertFalse(showing(R.id.gameFinishedDialogLayout));
            answer(a, c, false, 0);
            // the reward offer is declined (the last one with back), then the end of game is checked
            if (c < 6)
                click(DialogInterface.BUTTON_NEGATIVE);
            else
                ShadowDialog.getLatestDialog().onBackPressed();
            idle();
        }
        assertTrue(showing(R.id.gameFinishedDialogLayout));
        Dialog finished = ShadowDialog.getLatestDialog();
        // The finished dialog shows the score and fills in the default player name.
        assertEquals("1550", ((TextView) finished.findViewById(R.id.textViewFinishedScore)).getText().toString());
        TextView name = finished.findViewById(R.id.tbxUsername);
        assertEquals(a.getString(R.string.default_username), name.getText().toString());
        name.setText("Ann");
        // The positive button stores the highscore under the typed name and remembers the name for
        // the next game.
        click(DialogInterface.BUTTON_POSITIVE);

        ScoreEntry entry = a.getHelper().getHighscoreDao().queryForAll().get(0);
        assertEquals("Ann", entry.name);
        assertEquals(1550, entry.score);
        // Timer on and jokers off store the timer score mode.
        assertEquals(Constants.ScoreOptionTimer, entry.scoremode);
        assertEquals("Ann", mPrefs.getString(Constants.SETTINGS_HIGHSCORE_NAME, ""));
        // play again: the game starts anew
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInGameSubmitsScoreAndAchievements() throws Exception {
        // Clears the submissions and unlocks recorded by earlier tests in the static Games
        // leaderboard and achievement objects.
        Games.Leaderboards.reset();
        Games.Achievements.reset();
        // No explicit logout counts as signed in. The timer and the video offers are off, so wrong
        // answers lead straight on.
        mPrefs.edit().putBoolean(Constants.EXPLICIT_LOGOUT, false)
                .putBoolean(Constants.SETTINGS_USE_QUESTIONTIMER, false)
                .putBoolean(Constants.SETTINGS_ASK_FOR_REWARD_VIDEO, false).commit();
        MainActivity a = start(new Intent(mApp, MainActivity.class));
        // Two full columns give 2 x 1500 + 50 + 100 = 3150 points.
        for (int c = 1; c <= 2; c++) {
            for (int i = 0; i < 5; i++) {
                answer(a, c, true, 0);
            }
        }
        for (int c = 3; c <= 6; c++) {
            answer(a, c, false, 0);
        }
        assertTrue(showing(R.id.gameFinishedDialogLayout));
        // The negative button of the finished dialog closes the game; the submissions are checked
        // after that.
        click(DialogInterface.BUTTON_NEGATIVE);

        assertTrue(a.isFinishing());
        // timer off, jokers on: the joker leaderboard
        assertEquals(Long.valueOf(3150), Games.Leaderboards.getSubmittedScores().get(GoogleAPIConstants.ScoreOptionJoker));
        assertEquals(1, Games.Leaderboards.getSubmittedScores().size());
        // Two finished categories unlock the one- and two-category achievements. A score over 2500
        // adds one step to the score achievement.
        assertEquals(new HashSet<>(Arrays.asList(GoogleAPIConstants.Achievement1CatDone, GoogleAPIConstants.Achievement2CatDone)),
                Games.Achievements.getUnlocked());
        assertEquals(Collections.singletonMap(GoogleAPIConstants.AchievementScore2500, 1), Games.Achievements.getIncrements());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void finishedGamePostsScoreImageToFacebook() throws Exception {
        mPrefs.edit().putBoolean(Constants.SETTINGS_ASK_FOR_REWARD_VIDEO, false).commit();
        MainActivity a = start(new Intent(mApp, MainActivity.class));
        // One correct answer with 4 seconds left gives 100 + 12 = 112 points, so the image has a
        // score to draw.
        answer(a, 1, true, 4);
        for (int c = 1; c <= 6; c++) {
            answer(a, c, false, 0);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.shareScoreFacebook).performClick();

        SharePhotoContent content = ShareDialog.getLastSharedContent();
        assertEquals("#CategoryQuiz", content.getShareHashtag().getHashtag());
        Bitmap photo = content.getPhotos().get(0).getBitmap();
        // The shared photo is 800 pixels high.
        assertEquals(800, photo.getHeight());
        // the score is drawn in red onto the template
        assertFalse(photo.sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.post_score_facebook_en)));
        int red = 0;
        // Counts pure red pixels. Any red pixel shows that the score text was drawn on the image.
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                red += photo.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        assertTrue(red > 0);
    }

    // region helpers
    /** Answers the active question of the category; the result comes as QuestionService reports it. */
    private static void answer(MainActivity a, int category, boolean correct, int secondsLeft) {
        // The first enabled button of a column is its active one, since buttons unlock top to
        // bottom.
        for (Button button : buttons(a, category)) {
            if (button.isEnabled()) {
                button.performClick();
                break;
            }
        }
        idle();
        report(a, correct, secondsLeft);
    }

    private static void report(MainActivity a, boolean correct, int secondsLeft) {
        // The result goes straight to the activity's handler with the seconds left, so the answer
        // buttons and the evaluation delay are skipped.
        a.ProcessQuestionResult(correct ? Constants.ANSWER_CORRECT : Constants.ANSWER_WRONG, secondsLeft, 0, 0, 0);
        idle();
    }

    private static void back(MainActivity a) {
        // Only an ACTION_DOWN event is sent; the activity reacts to it alone.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * The layout id tells which of the app's dialogs is the latest one; a dismissed dialog counts
     * as not showing.
     */
    private static boolean showing(int layoutId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() && dialog.findViewById(layoutId) != null;
    }

    /**
     * The latest dialog must be an AlertDialog, or the cast fails.
     */
    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private MainActivity start(Intent intent) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the questions are put on the buttons on a background thread while the progress shows
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closes once the background thread has put the questions on the
        // buttons; until then the board is not ready.
        waitFor(() -> !progress.isShowing());
        return activity;
    }

    /** Waits for what the app's timer threads post to the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 250 x 20 ms = 5 seconds of real time, flushing the main looper each
        // round. If the condition is still false, the final assertion fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        // Runs only the main-looper tasks that are due now; tests that need time to pass use
        // idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Button> buttons(MainActivity a, int category) {
        // Columns are numbered 1 to 6 here, matching the category header views.
        return new ButtonHelper(a).GetButtons(category);
    }

    private static ButtonTag<Button> tag(Button button) {
        return (ButtonTag<Button>) button.getTag();
    }

    /**
     * Entry 0 of the array fills the slot for column numbers starting at 1. The category is found
     * by its header text, so this works only before the column is finished, because the header
     * then shows the bonus (for example "+50").
     */
    private static Category category(MainActivity a, int c) throws Exception {
        String name = text(a, new int[]{0, R.id.textViewCat1, R.id.textViewCat2, R.id.textViewCat3,
                R.id.textViewCat4, R.id.textViewCat5, R.id.textViewCat6}[c]);
        return a.getHelper().getCategoryDao().queryForEq("name", name).get(0);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<Button> answerButtons(MainActivity a) {
        List<Button> buttons = new ArrayList<>();
        for (int id : new int[]{R.id.btnAnswerA, R.id.btnAnswerB, R.id.btnAnswerC, R.id.btnAnswerD}) {
            buttons.add(a.findViewById(id));
        }
        return buttons;
    }

    /**
     * Returns the first answer button whose tag matches, or null if none does. With false it gives
     * the first wrong answer.
     */
    private static Button answerButton(MainActivity a, boolean correct) {
        for (Button button : answerButtons(a)) {
            if (((Answer) button.getTag()).isCorrect == correct) {
                return button;
            }
        }
        return null;
    }

    private static int background(View view) {
        // Gives the drawable resource the background was created from, so it can be compared with
        // R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
    // endregion
}
