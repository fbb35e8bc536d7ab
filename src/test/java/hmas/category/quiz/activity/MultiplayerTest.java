/*
 * Drives the multiplayer start, game and status screens under Robolectric through whole turn-based
 * matches between two local players. setUp clears the static match and achievement stores in
 * TurnBasedMultiplayer and Games.Achievements, builds the question database and signs in as
 * player1. Screens are opened through open, which keeps each controller in mOpen so that the next
 * as call can tear them all down before the player property changes. Screens load on the main
 * looper and on other threads, so waitFor polls the looper and started drains launched intents.
 * match then reads the stored match so its turn order and JSON game data can be checked.
 */
package hmas.category.quiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import hmas.category.quiz.R;
import hmas.category.quiz.data.Answer;
import hmas.category.quiz.data.DatabaseHelper;
import hmas.category.quiz.data.multiplayer.Category;
import hmas.category.quiz.data.multiplayer.MultiplayerGameData;
import hmas.category.quiz.data.multiplayer.QuestionPlayerAnswer;
import hmas.category.quiz.data.multiplayer.Round;
import hmas.category.quiz.playservices.GoogleAPIConstants;
import hmas.category.quiz.playservices.GoogleAPIService;
import hmas.category.quiz.services.MultiplayerGameDataService;
import hmas.category.quiz.services.QuestionOverviewServiceMultiplayer;
import hmas.category.quiz.util.ButtonTag;
import hmas.category.quiz.util.Constants;

/**
 * The multiplayer screens on the Play Games stand-in: two local players take turns by switching the
 * playgames.player setting between activity starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

    /**
     * Ordered by value, so index i here corresponds to round.questions.get(i), as the inbox test
     * checks.
     */
    private static final int[] QUESTION_BUTTONS = {R.id.btn100, R.id.btn200, R.id.btn300, R.id.btn400, R.id.btn500};
    /**
     * The four answer buttons of the question screen; answerFirstQuestion scans them for the one
     * whose Answer tag is correct.
     */
    private static final int[] ANSWER_BUTTONS = {R.id.btnAnswerA, R.id.btnAnswerB, R.id.btnAnswerC, R.id.btnAnswerD};

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Every controller opened since the last as call; as destroys them and clears the list.
     */
    private final List<ActivityController<?>> mOpen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Both stores are static, so without these resets matches and achievement increments would
        // carry over from earlier tests.
        TurnBasedMultiplayer.reset();
        Games.Achievements.reset();
        // signed in before (the start screen loads the questions on the first start)
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean(Constants.EXPLICIT_LOGOUT, false).commit();
        // The question database has to exist before any screen opens, since rounds draw their
        // categories and questions from it.
        DatabaseHelper helper = new DatabaseHelper(mApp);
        helper.initializeDataBase();
        helper.close();
        as("player1");
    }

    @After
    public void tearDown() {
        // The player system property outlives the test, so it is put back to the default for
        // whatever runs next in the same JVM.
        as(GoogleApiClient.DEFAULT_PLAYER);
    }

    @Test
    public void startScreenButtonsNeedSignInAndInternet() throws Exception {
        MultiplayerStartActivity start = open(MultiplayerStartActivity.class, null);
        // Signed in and with a network, all three menu buttons are enabled.
        assertMenuEnabled(start, true);

        // as closes the first screen before the network is removed, so the next assertion sees
        // only the new start screen.
        as("player1");
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start = open(MultiplayerStartActivity.class, null);
        assertMenuEnabled(start, false);
        assertEquals(mApp.getString(R.string.dialogNoInternetConnection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        as("player1");
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean(Constants.EXPLICIT_LOGOUT, true).commit();
        start = open(MultiplayerStartActivity.class, null);
        assertMenuEnabled(start, false);
    }

    @Test
    public void startScreenCountsOpenGamesAndShowsHelp() throws Exception {
        // player2 starts a match against player1, which gives player1 exactly one open game to
        // count.
        as("player2");
        newMatch("player1");
        as("player1");
        MultiplayerStartActivity start = open(MultiplayerStartActivity.class, null);
        // The count arrives asynchronously, so the test polls until the button reads "1".
        waitFor(() -> text(start, R.id.buttonMultiplayerOpenGames).equals("1"));

        start.findViewById(R.id.buttonHelp).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.helpMultiplayerHeader), shadowOf(help).getTitle().toString());
        assertTrue(help.isShowing());
    }

    @Test
    public void newMatchWithOpponentPlaysARoundAndHandsTheTurnOn() throws Exception {
        MultiplayerMainActivity game = newMatch("player2");
        // A round uses one category, so all five question buttons must carry btn100's category id.
        for (int id : QUESTION_BUTTONS) {
            assertEquals(((ButtonTag) game.findViewById(R.id.btn100).getTag()).question.category.id,
                    ((ButtonTag) game.findViewById(id).getTag()).question.category.id);
        }
        // Read now and checked after the turn against the category name stored in round 0.
        String roundTitle = text(game, R.id.tvRoundCount);

        answerFirstQuestion(game);
        // 100 for the question and 3 points for each of the 30 seconds left
        assertEquals("190", text(game, R.id.tbScore));
        finishRound(game);

        // p_1 and p_2 are the participant ids in match order; a pending id of p_2 means the turn
        // went to the opponent.
        TurnBasedMatch match = match("player1");
        assertEquals("p_2", match.getPendingParticipantId());
        MultiplayerGameData data = MultiplayerGameData.fromJson(match.getData());
        Round round = data.rounds.get(0);
        assertEquals("en", round.category.language);
        assertEquals(mApp.getString(R.string.round_category, "1", round.category.name), roundTitle);
        assertEquals(5, round.questions.size());
        assertEquals(190, round.scores.get(0).score);
        // Only player1 has played round 1, so the round stays open.
        assertFalse(round.isFinished);
    }

    @Test
    public void quickStartJoinsTheAutoMatchedOpponent() throws Exception {
        MultiplayerStartActivity start = open(MultiplayerStartActivity.class, null);
        // Quick start names no opponent, so after player1's turn the match waits in auto-matching
        // status.
        start.findViewById(R.id.buttonQuickStartMultiplayerGame).performClick();
        finishRound(play(started(MultiplayerMainActivity.class)));
        assertEquals(TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING, match("player1").getStatus());

        as("player2");
        start = open(MultiplayerStartActivity.class, null);
        // player2's quick start joins the waiting match instead of creating its own.
        start.findViewById(R.id.buttonQuickStartMultiplayerGame).performClick();
        finishRound(play(started(MultiplayerMainActivity.class)));

        MultiplayerGameData data = MultiplayerGameData.fromJson(match("player2").getData());
        // player2 joined player1's match, in the placeholder's seat
        assertEquals(1, TurnBasedMultiplayer.getMatches("player2").size());
        assertEquals("p_2", data.players.get(1).playerId);
        assertTrue(data.rounds.get(0).isFinished);
        // Both players have finished round 1, so the turn returns to p_1.
        assertEquals("p_1", match("player2").getPendingParticipantId());
    }

    @Test
    public void nextPlayerOpensTheMatchFromTheInboxAndPlaysTheSameRound() throws Exception {
        finishRound(newMatch("player2"));
        String matchId = match("player1").getMatchId();

        as("player2");
        MultiplayerStartActivity start = open(MultiplayerStartActivity.class, null);
        start.findViewById(R.id.buttonMyMultiplayerGames).performClick();
        // My games launches the inbox for a result; the test answers it as the inbox would, with
        // the accepted match in the "turn_based_match" extra.
        ShadowActivity.IntentForResult inbox = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(GoogleAPIService.RC_LOOK_AT_MATCHES, inbox.requestCode);
        TurnBasedMatch picked = TurnBasedMultiplayer.acceptInvitation(matchId, "player2");
        shadowOf(start).receiveResult(inbox.intent, Activity.RESULT_OK, new Intent().putExtra("turn_based_match", picked));

        MultiplayerGameStatusActivity status = status(started(MultiplayerGameStatusActivity.class));
        assertEquals(mApp.getString(R.string.statusYourTurn), text(status, R.id.tvRoundStatus1));
        status.findViewById(R.id.btnStart).performClick();
        MultiplayerMainActivity game = play(started(MultiplayerMainActivity.class));
        Round round = MultiplayerGameData.fromJson(match("player2").getData()).rounds.get(0);
        // player2 must get the same questions as player1, in the stored order.
        for (int i = 0; i < QUESTION_BUTTONS.length; i++) {
            assertEquals(round.questions.get(i).id, ((ButtonTag) game.findViewById(QUESTION_BUTTONS[i]).getTag()).question.id);
        }
        answerFirstQuestion(game);
        finishRound(game);
        round = MultiplayerGameData.fromJson(match("player2").getData()).rounds.get(0);
        assertTrue(round.isFinished);
        // player1 finished round 1 without answering and player2 scored 190, so p_2 takes the
        // round.
        assertEquals("p_2", round.winner);

        // the next round gets a category not played yet
        as("player1");
        // player1 reopens the match directly by its id instead of through the inbox.
        game = play(intentFor(MultiplayerMainActivity.class, matchId));
        // Formatting the round title with "2" and an empty name yields the prefix up to the name,
        // so this checks the round number only.
        assertTrue(text(game, R.id.tvRoundCount).startsWith(mApp.getString(R.string.round_category, "2", "")));
        assertNotEquals(round.category.id, ((ButtonTag) game.findViewById(R.id.btn100).getTag()).question.category.id);
    }

    @Test
    public void statusScreenShowsPlayersResultsAndReviews() throws Exception {
        MultiplayerMainActivity game = newMatch("player2");
        answerFirstQuestion(game);
        // finishRound returns the status intent that follows the turn, and status opens it.
        MultiplayerGameStatusActivity status = status(finishRound(game));

        assertEquals("player1", text(status, R.id.tvPlayer1Name));
        assertEquals("player2", text(status, R.id.tvPlayer2Name));
        assertEquals("190", text(status, R.id.tvPlayer1Score));
        // player2 has not played yet, so a dash stands in the score column.
        assertEquals("-", text(status, R.id.tvPlayer2Score));
        assertEquals(View.VISIBLE, status.findViewById(R.id.layoutPlayer2OnTurn).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.layoutPlayer1OnTurn).getVisibility());
        // A two-player match hides the third player row.
        assertEquals(View.GONE, status.findViewById(R.id.layoutPlayer3).getVisibility());
        assertEquals(mApp.getString(R.string.statusNextParticipant, "player2"), text(status, R.id.tvRoundStatus1));

        View played = status.findViewById(R.id.player1Question1Image);
        // The tag of each result image holds that question's QuestionPlayerAnswer.
        assertTrue(((QuestionPlayerAnswer) played.getTag()).mAnswerCorrect);
        // the questions left open when the round was finished count as wrong
        assertFalse(((QuestionPlayerAnswer) status.findViewById(R.id.player1Question2Image).getTag()).mAnswerCorrect);
        played.performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        // The review dialog loads its images asynchronously, so the test waits until the first
        // answer image has a drawable.
        waitFor(() -> ((android.widget.ImageView) review.findViewById(R.id.answer1Image)).getDrawable() != null);
        assertEquals(mApp.getString(R.string.questionNumber, "1"), text(review, R.id.tvQuestionNumber));
        // 30 seconds, as left by answerFirstQuestion.
        assertEquals(mApp.getString(R.string.timeLeft, "30"), text(review, R.id.secondsLeftText));
        assertEquals(((ButtonTag) game.findViewById(R.id.btn100).getTag()).question.value, text(review, R.id.tvQuestion));

        // player2 has no answers in this round, so clicking their image opens the not-played
        // dialog instead of a review.
        status.findViewById(R.id.player2Question1Image).performClick();
        assertEquals(mApp.getString(R.string.roundNotPlayedDialogHeader),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void leavingMarksThePlayerLeftAndHandsTheTurnOn() throws Exception {
        // After these three turns round 1 is done, player1 has played round 2, and player2 is
        // still due in round 2.
        finishRound(newMatch("player2"));
        String matchId = match("player1").getMatchId();
        playRound("player2", matchId);
        playRound("player1", matchId);

        as("player2");
        MultiplayerMainActivity game = play(intentFor(MultiplayerMainActivity.class, matchId));
        game.findViewById(R.id.btnQuitGame).performClick();
        // Confirming the quit dialog returns to the start screen, which started waits for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(MultiplayerStartActivity.class);

        TurnBasedMatch match = match("player1");
        // Participant index 1 is player2.
        assertEquals(Participant.STATUS_LEFT, match.getParticipants().get(1).getStatus());
        assertEquals("p_1", match.getPendingParticipantId());
        MultiplayerGameData data = MultiplayerGameData.fromJson(match.getData());
        assertTrue(data.players.get(1).hasLeft);
        // Leaving closes round 2, which player1 had already played.
        assertTrue(data.rounds.get(1).isFinished);

        as("player1");
        MultiplayerGameStatusActivity status = status(intentFor(MultiplayerGameStatusActivity.class, matchId));
        assertEquals(mApp.getString(R.string.statusHasLeft), text(status, R.id.tvPlayer2Score));

        // the next turn skips the player who left, so it comes back to player1
        playRound("player1", matchId);
        assertEquals("p_1", match("player1").getPendingParticipantId());
    }

    @Test
    public void finishedGameReportsWinnerResultsAndAchievementAndRematches() throws Exception {
        // Nobody answers in any turn, so every round ends 0 to 0 and, by the rule below, goes to
        // player1. The loop plays MULTIPLAYER_FINISH_SCORE rounds, which brings player1 to the
        // finishing score.
        Intent statusIntent = finishRound(newMatch("player2"));
        String matchId = match("player1").getMatchId();
        for (int round = 1; round <= Constants.MULTIPLAYER_FINISH_SCORE; round++) {
            // player1's turn in round 1 was already played by newMatch above.
            if (round > 1) {
                playRound("player1", matchId);
            }
            // equal scores: the round goes to the one who scored first
            statusIntent = playRound("player2", matchId);
        }

        TurnBasedMatch match = match("player1");
        assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE, match.getStatus());
        assertEquals(ParticipantResult.MATCH_RESULT_WIN, match.getParticipants().get(0).getResult().getResult());
        assertEquals(ParticipantResult.MATCH_RESULT_LOSS, match.getParticipants().get(1).getResult().getResult());
        assertEquals("p_1", MultiplayerGameData.fromJson(match.getData()).winner);

        as("player2");
        // The loser opens the status intent from the last turn.
        MultiplayerGameStatusActivity status = status(statusIntent);
        assertEquals(mApp.getString(R.string.statusWinner, "player1"), text(status, R.id.tvRoundStatus1));
        // Opening the status as the loser adds no achievement increment.
        assertTrue(Games.Achievements.getIncrements().isEmpty());
        Spinner spinner = status.findViewById(R.id.spinnerRoundSelector);
        assertEquals(5, spinner.getCount());
        // Selecting the first round shows that round's winner; the selection is handled on the
        // looper, hence the wait.
        spinner.setSelection(0);
        waitFor(() -> text(status, R.id.tvRoundStatus1).equals(mApp.getString(R.string.statusRoundWinner, "player1")));

        // the winner sees the end and the multiplayer achievement advances
        as("player1");
        MultiplayerGameStatusActivity winnerStatus = status(intentFor(MultiplayerGameStatusActivity.class, matchId));
        // Opening the finished game as the winner adds one increment to the two-player
        // achievement.
        assertEquals(Integer.valueOf(1), Games.Achievements.getIncrements().get(GoogleAPIConstants.Achievement2PlayerMulti));

        // Replay starts a new match and opens its game screen with the new match id in the intent.
        winnerStatus.findViewById(R.id.btnReplay).performClick();
        String rematchId = started(MultiplayerMainActivity.class).getStringExtra(Constants.EXTRA_MATCH_ID);
        TurnBasedMatch rematch = null;
        // Keeps the last of player2's matches whose id equals the rematch id.
        for (TurnBasedMatch m : TurnBasedMultiplayer.getMatches("player2")) {
            rematch = m.getMatchId().equals(rematchId) ? m : rematch;
        }
        // player2 is invited to the rematch, and the participants keep the same order.
        assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_INVITED, rematch.getTurnStatus());
        assertEquals(Arrays.asList("p_1", "p_2"), rematch.getParticipantIds());
    }

    @Test
    public void matchThatFailsToLoadOpensNoScreen() throws Exception {
        // No match with this id is created in the test, so loading it fails; the test waits for
        // the status screen's log line tagged CategoryQuiz.
        MultiplayerGameStatusActivity status = open(MultiplayerGameStatusActivity.class, intentFor(MultiplayerGameStatusActivity.class, "match_9"));
        waitFor(() -> ShadowLog.getLogsForTag("CategoryQuiz").stream().anyMatch(log -> log.msg.contains("GameStatus Page")));
        // The main layout is shown only after a match has loaded, so it must stay hidden here.
        assertNotEquals(View.VISIBLE, status.findViewById(R.id.statusActivityMainLayout).getVisibility());

        MultiplayerMainActivity game = open(MultiplayerMainActivity.class, intentFor(MultiplayerMainActivity.class, "match_9"));
        // The game screen ends itself when its match cannot be loaded.
        waitFor(game::isFinishing);
    }

    @Test
    public void failedTurnOrFinishOpensNoStatusScreen() throws Exception {
        MultiplayerStartActivity start = open(MultiplayerStartActivity.class, null);
        // A separate service bound to the start screen; handleOnStart connects it, and the idle
        // lets the connection finish before the calls.
        GoogleAPIService api = new GoogleAPIService();
        api.Init(start, PreferenceManager.getDefaultSharedPreferences(mApp), true, false, false);
        api.handleOnStart();
        shadowOf(Looper.getMainLooper()).idle();
        // the match is gone, so Play Games answers with an error status and no match
        api.takeMultiplayerTurn("p_2", "match_9", new byte[0], true);
        api.finishGame("match_9", new byte[0], new ArrayList<>(), true, false, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither failed call may launch any activity.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void newRoundSkipsTheLastFivePlayedCategories() throws Exception {
        MultiplayerMainActivity game = newMatch("player2");
        // The service is built straight on the game screen so InitQuestions can be fed hand-made
        // match data.
        QuestionOverviewServiceMultiplayer service = new QuestionOverviewServiceMultiplayer(game, new MultiplayerGameDataService());
        // all six German categories (8 to 13) played, 13 last: only 8 is not among the last five
        MultiplayerGameData data = new MultiplayerGameData();
        data.language = "de";
        for (int id = 8; id <= 13; id++) {
            data.rounds.add(new Round(new Category()));
            data.rounds.get(data.rounds.size() - 1).category.id = id;
        }
        // the current category is drawn at random, so a few draws
        for (int i = 0; i < 20; i++) {
            // The button setup is run again on each draw, before InitQuestions picks the category.
            service.InitButtonsMultiplayer("de");
            service.InitQuestions(data);
            assertEquals(8, service.mQuestionContext.getCategory().id);
        }
    }

    // --- helpers: the player in turn, activities, waiting for the main looper ---

    /** Closes the open screens (their clients disconnect) and signs in as player on the next start. */
    private void as(String player) {
        for (ActivityController<?> controller : mOpen) {
            // Lifecycle order pause, stop, destroy, so each screen ends as it would on the device.
            controller.pause().stop().destroy();
        }
        mOpen.clear();
        // Only screens started after this call see the new player, which is why the screens are
        // closed first.
        System.setProperty(GoogleApiClient.PLAYER_PROPERTY, player);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume; the idle that follows runs work those callbacks
        // posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mOpen.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Starts a new match of the signed-in player against the chosen opponents; returns its game screen. */
    private MultiplayerMainActivity newMatch(String... opponents) throws Exception {
        MultiplayerStartActivity start = open(MultiplayerStartActivity.class, null);
        start.findViewById(R.id.buttonStartMultiplayerGame).performClick();
        // Start game launches the player picker for a result; the test answers it with the
        // opponents in the "players" extra.
        ShadowActivity.IntentForResult select = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(GoogleAPIService.RC_SELECT_PLAYERS, select.requestCode);
        shadowOf(start).receiveResult(select.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", new ArrayList<>(Arrays.asList(opponents))));
        return play(started(MultiplayerMainActivity.class));
    }

    private MultiplayerMainActivity play(Intent intent) throws Exception {
        MultiplayerMainActivity game = open(MultiplayerMainActivity.class, intent);
        // The round title is filled only once the match and questions have loaded.
        waitFor(() -> !text(game, R.id.tvRoundCount).isEmpty());
        return game;
    }

    private MultiplayerGameStatusActivity status(Intent intent) throws Exception {
        MultiplayerGameStatusActivity status = open(MultiplayerGameStatusActivity.class, intent);
        // Becomes visible only after the match has loaded; a failed load leaves it hidden, as
        // matchThatFailsToLoadOpensNoScreen checks.
        waitFor(() -> status.findViewById(R.id.statusActivityMainLayout).getVisibility() == View.VISIBLE);
        return status;
    }

    /** Answers the first question of the round correctly, while 30 seconds are left. */
    private void answerFirstQuestion(MultiplayerMainActivity game) throws Exception {
        game.findViewById(R.id.btn100).performClick();
        // The idle lets the question screen fill in the answer buttons and their Answer tags.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ANSWER_BUTTONS) {
            Button answer = game.findViewById(id);
            // Exactly one answer is marked correct, and only that one is clicked.
            if (((Answer) answer.getTag()).isCorrect) {
                answer.performClick();
            }
        }
        // The wait ends once btn200 is enabled on the board again.
        waitFor(() -> game.findViewById(R.id.btn200).isEnabled());
    }

    /** Finishes the round through the dialog; returns the status screen intent that follows the turn. */
    private Intent finishRound(MultiplayerMainActivity game) throws Exception {
        game.findViewById(R.id.btnFinishRound).performClick();
        // The positive button confirms finishing the round, which submits the turn.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return started(MultiplayerGameStatusActivity.class);
    }

    private Intent playRound(String player, String matchId) throws Exception {
        as(player);
        // Finishes without answering, so this player scores 0 in the round.
        return finishRound(play(intentFor(MultiplayerMainActivity.class, matchId)));
    }

    private Intent intentFor(Class<?> cls, String matchId) {
        return new Intent(mApp, cls).putExtra(Constants.EXTRA_MATCH_ID, matchId);
    }

    private Intent started(Class<?> cls) throws Exception {
        // An array, because the lambda cannot assign a local variable.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Pulls launched intents off the application's queue. Those for other classes are
            // dropped, so only the first intent for cls is returned.
            while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The player's latest match as that player sees it. */
    private static TurnBasedMatch match(String player) {
        List<TurnBasedMatch> matches = TurnBasedMultiplayer.getMatches(player);
        // The last match in the list is the most recent one; with no matches this throws.
        return matches.get(matches.size() - 1);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass runs the callbacks posted to the main looper, and the short sleep lets
            // background threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test with "timed out" once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertMenuEnabled(Activity start, boolean enabled) {
        // The three buttons that need sign-in and a network.
        for (int id : new int[]{R.id.buttonStartMultiplayerGame, R.id.buttonQuickStartMultiplayerGame, R.id.buttonMyMultiplayerGames}) {
            assertEquals(enabled, start.findViewById(id).isEnabled());
        }
    }
}
