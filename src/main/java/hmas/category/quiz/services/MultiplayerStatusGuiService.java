/*
 * The constructor looks up every view once and keeps it in arrays indexed by player slot. init
 * collects each player's answers for the chosen round on the calling thread and posts fillControls
 * to the UI thread. fillControls fills the slots, starts one BitmapWorkerTask per image that share
 * a single countdown counter, then sets the status texts and buttons. Each task takes the listener
 * current when it starts, so setOnGuiInitializedListener has to be called before init. initSpinner
 * and the selection listener work on the spinner alone and do not touch the slots.
 */
package hmas.category.quiz.services;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.data.multiplayer.MultiplayerGameData;
import hmas.category.quiz.data.multiplayer.Player;
import hmas.category.quiz.data.multiplayer.QuestionPlayerAnswer;
import hmas.category.quiz.data.multiplayer.Round;
import hmas.category.quiz.util.BitmapWorkerTask;
import hmas.category.quiz.util.Constants;
import hmas.category.quiz.util.RoundSelectorAdapter;
import hmas.category.quiz.util.RoundSpinnerItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fills the match status screen for one round: the players in four fixed slots (list positions
 * 0–3, as in MultiplayerGuiService) with name, round score, round wins, turn marker and the
 * result of each of their questions, the status texts of the round and match, and the round
 * spinner. The image of each played question carries its QuestionPlayerAnswer for the review
 * dialog. onGuiInit fires when the last image is loaded.
 */
public class MultiplayerStatusGuiService {
    protected final String TAG = "MultiplayerStatusGuiService";
    /**
     * Must match the number of rows in the id tables of initControls; players past this count are
     * not shown.
     */
    private static final int PLAYER_SLOTS = 4;

    private BaseActivity mActivity;
    private MultiplayerGameDataService mMultiplayerGameDataService;
    /**
     * Handed to every BitmapWorkerTask when the task is created, and also called directly when
     * there are no players.
     */
    private OnGuiInitialized mOnGuiInitialized;

    View mainLayout;
    Spinner spinnerRoundSelector;
    TextView tvRoundStatus1;
    TextView tvRoundStatus2;
    View btnStart;
    View btnReplay;

    /**
     * Slot i always shows gameData.players.get(i); the arrays below use the same index.
     */
    View[] layoutPlayer = new View[PLAYER_SLOTS];
    TextView[] tvPlayerName = new TextView[PLAYER_SLOTS];
    TextView[] tvPlayerScore = new TextView[PLAYER_SLOTS];
    ImageView[] imagePlayer = new ImageView[PLAYER_SLOTS];
    ImageView[] imagePlayerScore = new ImageView[PLAYER_SLOTS];
    View[] layoutPlayerOnTurn = new View[PLAYER_SLOTS];
    /**
     * The second index q shows question q+1 of the round.
     */
    ImageView[][] imagePlayerQuestion = new ImageView[PLAYER_SLOTS][Constants.MULTIPLAYER_QUESTION_COUNT];

    public interface OnGuiInitialized {
        void onGuiInit();
    }

    public MultiplayerStatusGuiService(BaseActivity activity) {
        mActivity = activity;
        mMultiplayerGameDataService = new MultiplayerGameDataService();
        // The views are looked up once here, so the activity must already show the status layout
        // when this object is built.
        initControls();
    }

    public void setOnGuiInitializedListener(OnGuiInitialized listener) {
        mOnGuiInitialized = listener;
    }

    private void initControls() {
        mainLayout = mActivity.findViewById(R.id.statusActivityMainLayout);
        spinnerRoundSelector = mActivity.findViewById(R.id.spinnerRoundSelector);
        tvRoundStatus1 = mActivity.findViewById(R.id.tvRoundStatus1);
        tvRoundStatus2 = mActivity.findViewById(R.id.tvRoundStatus2);
        btnStart = mActivity.findViewById(R.id.btnStart);
        btnReplay = mActivity.findViewById(R.id.btnReplay);

        // The tables are read by slot index, so each must have PLAYER_SLOTS entries, and each row
        // of questionImageIds MULTIPLAYER_QUESTION_COUNT entries, or the loop below fails with an
        // index error.
        int[] layoutIds = {R.id.layoutPlayer1, R.id.layoutPlayer2, R.id.layoutPlayer3, R.id.layoutPlayer4};
        int[] nameIds = {R.id.tvPlayer1Name, R.id.tvPlayer2Name, R.id.tvPlayer3Name, R.id.tvPlayer4Name};
        int[] scoreIds = {R.id.tvPlayer1Score, R.id.tvPlayer2Score, R.id.tvPlayer3Score, R.id.tvPlayer4Score};
        int[] imageIds = {R.id.player1Image, R.id.player2Image, R.id.player3Image, R.id.player4Image};
        int[] scoreImageIds = {R.id.player1ScoreImage, R.id.player2ScoreImage, R.id.player3ScoreImage, R.id.player4ScoreImage};
        int[] onTurnIds = {R.id.layoutPlayer1OnTurn, R.id.layoutPlayer2OnTurn, R.id.layoutPlayer3OnTurn, R.id.layoutPlayer4OnTurn};
        int[][] questionImageIds = {
                {R.id.player1Question1Image, R.id.player1Question2Image, R.id.player1Question3Image, R.id.player1Question4Image, R.id.player1Question5Image},
                {R.id.player2Question1Image, R.id.player2Question2Image, R.id.player2Question3Image, R.id.player2Question4Image, R.id.player2Question5Image},
                {R.id.player3Question1Image, R.id.player3Question2Image, R.id.player3Question3Image, R.id.player3Question4Image, R.id.player3Question5Image},
                {R.id.player4Question1Image, R.id.player4Question2Image, R.id.player4Question3Image, R.id.player4Question4Image, R.id.player4Question5Image}};

        for (int i = 0; i < PLAYER_SLOTS; i++) {
            layoutPlayer[i] = mActivity.findViewById(layoutIds[i]);
            tvPlayerName[i] = mActivity.findViewById(nameIds[i]);
            tvPlayerScore[i] = mActivity.findViewById(scoreIds[i]);
            imagePlayer[i] = mActivity.findViewById(imageIds[i]);
            imagePlayerScore[i] = mActivity.findViewById(scoreImageIds[i]);
            layoutPlayerOnTurn[i] = mActivity.findViewById(onTurnIds[i]);
            for (int q = 0; q < Constants.MULTIPLAYER_QUESTION_COUNT; q++) {
                imagePlayerQuestion[i][q] = mActivity.findViewById(questionImageIds[i][q]);
            }
        }
    }

    /**
     * May be called off the UI thread: the answers are collected on the calling thread, the views
     * are filled on the UI thread. A null round shows the latest one.
     */
    public void init(final MultiplayerGameData gameData, Round roundToDisplay, final TurnBasedMatch match, final String myParticipantId) {
        final Round round = roundToDisplay != null ? roundToDisplay : mMultiplayerGameDataService.getLatestRound(gameData);
        // Built in the order of gameData.players, so fillControls can take the answers of slot i
        // with playerAnswers.get(i).
        final ArrayList<ArrayList<QuestionPlayerAnswer>> playerAnswers = new ArrayList<>();
        for (Player player : gameData.players) {
            playerAnswers.add(mMultiplayerGameDataService.getPlayerAnswers(round, player, mActivity));
        }

        // Only the finished lists are passed to the UI thread, through final references captured
        // by the Runnable.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fillControls(gameData, round, match, playerAnswers);
            }
        });
    }

    private void fillControls(MultiplayerGameData gameData, Round round, TurnBasedMatch match,
                              ArrayList<ArrayList<QuestionPlayerAnswer>> playerAnswers) {
        ArrayList<Participant> participants = match.getParticipants();
        // Example: 3 players show slots 0 to 2 and hide slot 3; 6 players show only the first 4.
        int players = Math.min(gameData.players.size(), PLAYER_SLOTS);

        // Every image is one task; the last one to finish reports the GUI as initialized.
        AtomicInteger imagesToLoad = new AtomicInteger(players * (1 + Constants.MULTIPLAYER_QUESTION_COUNT));

        for (int i = 0; i < PLAYER_SLOTS; i++) {
            // No task is started for a hidden slot, which matches the count above.
            if (i >= players) {
                layoutPlayer[i].setVisibility(View.GONE);
                continue;
            }
            Player player = gameData.players.get(i);
            layoutPlayer[i].setVisibility(View.VISIBLE);

            // Placeholders show their placeholder id as the name and get no picture.
            Participant participant = getParticipantById(participants, player.playerId);
            // participant is also null when the player's id is missing from the match's
            // participants.
            if (player.isAutomatch || participant == null) {
                tvPlayerName[i].setText(player.playerId);
            } else {
                tvPlayerName[i].setText(participant.getDisplayName());
                loadParticipantImage(imagePlayer[i], participant);
            }

            // A player who has left shows that status even when a score exists for the round.
            if (player.hasLeft) {
                tvPlayerScore[i].setText(mActivity.getString(R.string.statusHasLeft));
            } else if (mMultiplayerGameDataService.playerHasScore(round, player)) {
                tvPlayerScore[i].setText(String.valueOf(mMultiplayerGameDataService.getPlayerScore(round, player)));
            } else {
                tvPlayerScore[i].setText("-");
            }

            // The turn marker shows only while the match is active or auto-matching, and only for
            // the player whose id equals the pending participant id.
            boolean onTurn = isMatchRunning(match) && player.playerId.equals(match.getPendingParticipantId());
            layoutPlayerOnTurn[i].setVisibility(onTurn ? View.VISIBLE : View.GONE);

            loadImage(imagePlayerScore[i], getScoreImageId(gameData, round, player), imagesToLoad);

            // Slot q shows question q+1 of the round; a question without an answer of this player
            // stays inactive and untagged (round not played).
            QuestionPlayerAnswer[] answers = new QuestionPlayerAnswer[Constants.MULTIPLAYER_QUESTION_COUNT];
            // Answers are placed by question number, not by list order. For example,
            // mQuestionNumber 3 goes to answers[2]. Numbers outside 1 to
            // MULTIPLAYER_QUESTION_COUNT are dropped, and of two answers with the same number the
            // later one stays.
            for (QuestionPlayerAnswer answer : playerAnswers.get(i)) {
                if (answer.mQuestionNumber >= 1 && answer.mQuestionNumber <= Constants.MULTIPLAYER_QUESTION_COUNT) {
                    answers[answer.mQuestionNumber - 1] = answer;
                }
            }
            for (int q = 0; q < Constants.MULTIPLAYER_QUESTION_COUNT; q++) {
                ImageView questionImage = imagePlayerQuestion[i][q];
                QuestionPlayerAnswer answer = answers[q];
                int resId = R.drawable.arrow_button_inactive;
                if (answer != null) {
                    resId = answer.mAnswerCorrect ? R.drawable.arrow_button_correct : R.drawable.arrow_button_wrong;
                }
                // A null tag clears an answer left on the view from a round that was shown
                // earlier.
                questionImage.setTag(answer);
                loadImage(questionImage, resId, imagesToLoad);
            }
        }

        setStatusTexts(gameData, round, match, participants);

        // The start button follows the turn status only while the match is running; in a finished
        // or cancelled match it stays hidden.
        boolean myTurn = isMatchRunning(match) && match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
        btnStart.setVisibility(myTurn ? View.VISIBLE : View.GONE);
        btnReplay.setVisibility(match.getStatus() == TurnBasedMatch.MATCH_STATUS_COMPLETE ? View.VISIBLE : View.GONE);

        // With no players no task is started, so nothing would count the counter down; the
        // listener is called here instead.
        if (players == 0 && mOnGuiInitialized != null) {
            mOnGuiInitialized.onGuiInit();
        }
    }

    /**
     * A past round shows its winner. The latest round shows the state of the match: cancelled,
     * expired, finished with its winner, or whose turn it is.
     */
    private void setStatusTexts(MultiplayerGameData gameData, Round round, TurnBasedMatch match, ArrayList<Participant> participants) {
        String status1 = null;
        String status2 = null;

        Round latestRound = mMultiplayerGameDataService.getLatestRound(gameData);
        // Rounds are compared by number. If there is no latest round, the match state is shown
        // instead.
        if (latestRound != null && round.roundNumber != latestRound.roundNumber) {
            if (round.winner != null) {
                status1 = String.format(mActivity.getString(R.string.statusRoundWinner), getPlayerName(participants, round.winner));
            }
        } else {
            switch (match.getStatus()) {
                case TurnBasedMatch.MATCH_STATUS_CANCELED:
                    status1 = mActivity.getString(R.string.statusGameCanceled);
                    // The second explanation line is added only when the active player count falls
                    // below 2.
                    if (mMultiplayerGameDataService.getActivePlayersCount(gameData, true) < 2) {
                        status2 = mActivity.getString(R.string.statusNotEnoughPlayers);
                    }
                    break;
                case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                    status1 = mActivity.getString(R.string.statusGameExpired);
                    status2 = mActivity.getString(R.string.statusGameExpiredExplanation);
                    break;
                case TurnBasedMatch.MATCH_STATUS_COMPLETE:
                    if (gameData.winner != null) {
                        status1 = String.format(mActivity.getString(R.string.statusWinner), getPlayerName(participants, gameData.winner));
                    } else {
                        status1 = mActivity.getString(R.string.statusGameFinished);
                    }
                    status2 = mActivity.getString(R.string.statusGameFinishedRematch);
                    break;
                default:
                    // The default case covers active and auto-matching matches, and any other
                    // status that is not listed above.
                    if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
                        status1 = mActivity.getString(R.string.statusYourTurn);
                        status2 = mActivity.getString(R.string.statusYourTurnStart);
                    } else {
                        // No pending participant, or one that has not joined yet: an auto-match
                        // slot is still open.
                        Participant next = getParticipantById(participants, match.getPendingParticipantId());
                        if (next == null) {
                            status1 = mActivity.getString(R.string.statusWaitingForAutomatch);
                        } else {
                            status1 = String.format(mActivity.getString(R.string.statusNextParticipant), next.getDisplayName());
                        }
                        status2 = mActivity.getString(R.string.statusWaitOrExit);
                    }
                    break;
            }
        }

        setStatusText(tvRoundStatus1, status1);
        setStatusText(tvRoundStatus2, status2);
    }

    /**
     * A null text hides the view instead of leaving an empty line.
     */
    private void setStatusText(TextView textView, String text) {
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Round wins up to this round (an unfinished round has no winner yet), from
     * multiplayer_progress_empty to multiplayer_progress_5th; _won marks the winner of this round
     * and multiplayer_progress_won the winner of the game in its last round.
     */
    private int getScoreImageId(MultiplayerGameData gameData, Round round, Player player) {
        // Example: in an unfinished round 3 the wins are counted through round 2; once round 3 is
        // finished, through round 3.
        int roundsToCount = round.isFinished ? round.roundNumber : round.roundNumber - 1;
        int wins = mMultiplayerGameDataService.getPlayerWinsToRound(gameData, player, roundsToCount);
        boolean wonRound = round.isFinished && player.playerId.equals(round.winner);
        Round latestRound = mMultiplayerGameDataService.getLatestRound(gameData);

        // The game-won image appears only while the latest round is shown; earlier rounds of a
        // finished game show the player's progress at that point.
        if (gameData.gameFinished && player.playerId.equals(gameData.winner)
                && latestRound != null && round.roundNumber == latestRound.roundNumber) {
            return R.drawable.multiplayer_progress_won;
        }
        // Example: 2 wins and winner of this round gives multiplayer_progress_2nd_won. Any count
        // of 5 or more uses the 5th images.
        switch (wins) {
            case 0:
                return R.drawable.multiplayer_progress_empty;
            case 1:
                return wonRound ? R.drawable.multiplayer_progress_1st_won : R.drawable.multiplayer_progress_1st;
            case 2:
                return wonRound ? R.drawable.multiplayer_progress_2nd_won : R.drawable.multiplayer_progress_2nd;
            case 3:
                return wonRound ? R.drawable.multiplayer_progress_3rd_won : R.drawable.multiplayer_progress_3rd;
            case 4:
                return wonRound ? R.drawable.multiplayer_progress_4th_won : R.drawable.multiplayer_progress_4th;
            default:
                return wonRound ? R.drawable.multiplayer_progress_5th_won : R.drawable.multiplayer_progress_5th;
        }
    }

    /**
     * One entry per round, in round order; the given round (null: the latest) is selected.
     */
    public void initSpinner(MultiplayerGameData gameData, Round round) {
        String roundText = mActivity.getString(R.string.round);
        RoundSpinnerItem[] items = new RoundSpinnerItem[gameData.rounds.size()];
        // The latest round is the default. With no rounds the value is -1 and no selection is
        // made.
        int selection = items.length - 1;
        for (int i = 0; i < items.length; i++) {
            Round r = gameData.rounds.get(i);
            items[i] = new RoundSpinnerItem(r, roundText);
            // Matched by roundNumber, not by object identity, so a Round object from another copy
            // of the game data still selects its entry.
            if (round != null && r.roundNumber == round.roundNumber) {
                selection = i;
            }
        }
        spinnerRoundSelector.setAdapter(new RoundSelectorAdapter(mActivity, R.layout.round_spinner_item, items));
        if (selection >= 0) {
            spinnerRoundSelector.setSelection(selection);
        }
    }

    public void setOnRoundSelectionChangedListener(AdapterView.OnItemSelectedListener listener) {
        spinnerRoundSelector.setOnItemSelectedListener(listener);
    }

    public void setMainLayoutVisibility(int visibility) {
        mainLayout.setVisibility(visibility);
    }

    private boolean isMatchRunning(TurnBasedMatch match) {
        return match.getStatus() == TurnBasedMatch.MATCH_STATUS_ACTIVE
                || match.getStatus() == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING;
    }

    private void loadImage(ImageView image, int resId, AtomicInteger imagesToLoad) {
        // The counter is shared by all tasks of one fillControls call; the listener is the one set
        // at this moment.
        BitmapWorkerTask task = new BitmapWorkerTask(mActivity, image, imagesToLoad, mOnGuiInitialized);
        task.execute(resId);
    }

    private Participant getParticipantById(ArrayList<Participant> participants, String participantId) {
        // Linear search. A null id matches nothing, because equals(null) is false, so null is
        // returned.
        for (Participant p : participants) {
            if (p.getParticipantId().equals(participantId)) {
                return p;
            }
        }
        return null;
    }

    private String getPlayerName(ArrayList<Participant> participants, String participantId) {
        Participant participant = getParticipantById(participants, participantId);
        // An unknown id is shown as is.
        return participant != null ? participant.getDisplayName() : participantId;
    }

    /**
     * Prefers the high-resolution picture and falls back to the icon; with neither, the layout's
     * image stays.
     */
    private void loadParticipantImage(final ImageView imageView, Participant participant) {
        String photoUri = participant.getHiResImageUrl();
        // An empty URL counts as missing, the same as null.
        if (photoUri == null || photoUri.equals("")) {
            photoUri = participant.getIconImageUrl();
        }
        if (photoUri != null && !photoUri.equals("")) {
            Ion.with(mActivity)
                    .load(photoUri)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception exception, Bitmap result) {
                            // On failure the picture view is hidden rather than left with the
                            // layout's image.
                            if (exception == null) {
                                imageView.setImageBitmap(result);
                            } else {
                                Log.e(TAG, "Error loading player image");
                                imageView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }
}
