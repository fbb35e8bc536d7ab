/*
 * Runs one player's turn in a turn-based multiplayer quiz match. onCreate sets up the services and
 * starts a background thread that loads the match named in the intent, then creates new game data
 * or decodes the stored JSON, picks or adds the current round, and builds the round controls on
 * the UI thread. Question taps go to the question service, which reports back through
 * ProcessQuestionResult, and the score for the turn builds up here. When enough questions are
 * answered, or the player finishes or leaves the round, showInterstitialAd either shows a loaded
 * ad, with takeTurn running when it closes, or calls takeTurn at once to submit, finish or leave
 * the match.
 */
package hmas.category.quiz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hmas.category.quiz.R;
import hmas.category.quiz.controls.MyViewFlipper;
import hmas.category.quiz.data.Category;
import hmas.category.quiz.data.Question;
import hmas.category.quiz.data.multiplayer.MultiplayerGameData;
import hmas.category.quiz.data.multiplayer.Player;
import hmas.category.quiz.data.multiplayer.Round;
import hmas.category.quiz.events.IQuestionFinished;
import hmas.category.quiz.playservices.BaseGoogleAPIActivity;
import hmas.category.quiz.services.BillingService;
import hmas.category.quiz.services.FirebaseAnalyticsService;
import hmas.category.quiz.services.LanguageService;
import hmas.category.quiz.services.MultiplayerGameDataService;
import hmas.category.quiz.services.MultiplayerGuiService;
import hmas.category.quiz.services.QuestionOverviewServiceMultiplayer;
import hmas.category.quiz.services.QuestionService;
import hmas.category.quiz.services.UpdateReminderService;
import hmas.category.quiz.util.ButtonHelper;
import hmas.category.quiz.util.ButtonTag;
import hmas.category.quiz.util.Constants;
import hmas.category.quiz.util.QuestionContextBase;
import hmas.category.quiz.util.QuestionContextMultiplayer;

import java.sql.SQLException;
import java.util.ArrayList;

public class MultiplayerMainActivity extends BaseGoogleAPIActivity implements IQuestionFinished {
    private TextView mScoreView;
    private QuestionOverviewServiceMultiplayer mGuiService;
    private MyViewFlipper mFlip;
    /**
     * Tag of the question button last tapped; ProcessQuestionResultInternal reads its context and
     * score after the question ends, so it must stay set from onQuestionClick until the result
     * arrives.
     */
    private ButtonTag mClickedButtonTag;
    /**
     * Running total for this turn: base score plus time points, for correct answers only; takeTurn
     * writes it into the current round.
     */
    private Integer mScore = 0;
    private QuestionService mQuestionService;
    /**
     * Counts every answered question in this turn, including wrong and abandoned ones; reaching
     * Constants.MULTIPLAYER_QUESTION_COUNT ends the turn.
     */
    private Integer mQuestionCount = 0;
    private boolean mAdIsShowing = false;
    /**
     * Lets takeTurn run at most once, since it can be reached both from showInterstitialAd and
     * from the ad's close callback.
     */
    private boolean mTurnTaken = false;

    private LanguageService mLanguageService;
    private BillingService mBillingService;
    private FirebaseAnalyticsService mFirebaseAnalyticsService;

    /**
     * Tells whether the flipper shows the overview or a question; showBackDialog picks its dialog
     * from this value.
     */
    private Integer mGameDisplayMode;

    private InterstitialAd mInterstitialAd;
    private Boolean mAdsInit = false;
    /**
     * Blocks a second question tap while one is open; ProcessQuestionResult clears it.
     */
    private Boolean mQuestionInProgress = false;
    /**
     * Set by the leave dialog; takeTurn then takes the player-left branch instead of recording a
     * score.
     */
    private Boolean mPlayerHasLeftGame = false;

    /**
     * Match and game data are null until the loadMatch callback in initMultiplayer has run, and
     * the round, player and turn code below relies on them being set.
     */
    private TurnBasedMatch mTurnBasedMatch;
    private MultiplayerGameDataService mMultiplayerGameDataService;
    private MultiplayerGameData mMultiplayerGameData;
    private MultiplayerGuiService mMultiplayerGuiService;

    /**
     * Round being played, either newly added or the ongoing one taken from the game data; answers
     * and score are written into it.
     */
    private Round mCurrentRound;
    private Player mCurrentPlayer;
    private EditText userNameEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Services are created before the loading thread starts, because initMultiplayer uses the
        // GUI, game data, language and analytics services.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_multiplayer);

        UpdateReminderService.loadLatestVersionNumber(this);

        googleApiService.Init(this, settings, true, false, false);
        mLanguageService = new LanguageService(this);
        mQuestionService = new QuestionService(this, this);
        mMultiplayerGameDataService = new MultiplayerGameDataService();
        mGuiService = new QuestionOverviewServiceMultiplayer(this, mMultiplayerGameDataService);
        mMultiplayerGuiService = new MultiplayerGuiService(this);
        mFirebaseAnalyticsService = new FirebaseAnalyticsService(this);
        mBillingService = new BillingService(this);
        // Paired with unbindService in onDestroy.
        mBillingService.bindService();

        mGameDisplayMode = Constants.GameDisplayModeOverview;
        mScoreView = findViewById(R.id.tbScore);
        mScoreView.setText(mScore.toString());
        mFlip = findViewById(R.id.flip);

        // Wraps initMultiplayer so an exception on the loading thread is printed and sent to
        // Crashlytics instead of ending the thread with an uncaught error.
        loadQuestions = new Runnable() {
            @Override
            public void run() {
                try {
                    initMultiplayer();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        };

        // Loading runs off the UI thread; the match result comes back through a callback that
        // posts control setup back with runOnUiThread.
        Thread thread = new Thread(null, loadQuestions, "LoadQuestionBackGround");
        thread.start();

        mGuiService.ShowProgressDialog();
    }

    private Runnable loadQuestions;

    /**
     * Runs on the UI thread after the match has loaded; it needs mCurrentRound, the game data's
     * players and mCurrentPlayer to be set.
     */
    private Runnable initMultiplayerControls = new Runnable() {
        @Override
        public void run() {
            mMultiplayerGuiService.init(mCurrentRound, mMultiplayerGameData.players, mCurrentPlayer.playerId, mTurnBasedMatch);
        }
    };

    /**
     * Returns early when already set up or when the user has PRO. Otherwise it initialises the
     * Mobile Ads SDK and creates the round-over interstitial with a listener, and the close
     * handler continues the turn.
     */
    public void initAds() {
        if (mAdsInit) {
            return;
        }
        if (mBillingService.hasPRO()) {
            return;
        }
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_game_id));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_multiplayer_round_over));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mAdIsShowing = false;
                // Closing a shown ad is how the turn continues after showInterstitialAd displayed
                // it.
                takeTurn(true);
            }

            @Override
            public void onAdLoaded() {
                Log.i("CategoryQuiz", "Successfully loaded ad");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("CategoryQuiz", "Failed to load ad, Error Code: " + errorCode);
                // Each failed load starts a new request right away.
                requestNewInterstitial();
            }

            @Override
            public void onAdOpened() {
                Log.i("CategoryQuiz", "Successfully opened ad");
            }

            @Override
            public void onAdClicked() {
                Log.i("CategoryQuiz", "AD clicked");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("CategoryQuiz", "Left application during AD");
            }
        });
        mAdsInit = true;
    }

    public void requestNewInterstitial() {
        // Does nothing for PRO users or before initAds has created the ad object.
        if (mBillingService.hasPRO() || mInterstitialAd == null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        Log.i("CategoryQuiz", "onPause called");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i("CategoryQuiz", "onStop called!");
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBillingService != null) {
            mBillingService.unbindService();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        googleApiService.handleOnStart();
    }

    /**
     * Ignores the tap while a question is open or when the button has no tag, question or context.
     * Otherwise it marks a question in progress, flips up to the question view and starts it; the
     * answer returns through ProcessQuestionResult.
     */
    public void onQuestionClick(View view) {
        if (mQuestionInProgress)
            return;

        ImageButton button = (ImageButton) view;
        mClickedButtonTag = (ButtonTag) button.getTag();

        if (mClickedButtonTag == null)
            return;

        Question question = mClickedButtonTag.question;
        if (question == null)
            return;

        QuestionContextBase questionContext = mClickedButtonTag.questionContext;
        if (questionContext == null)
            return;

        mQuestionInProgress = true;

        mFlip.setInAnimation(this, R.anim.push_up_in);
        mFlip.setOutAnimation(this, R.anim.push_up_out);
        // The question is set up before showNext makes its view visible.
        mQuestionService.InitQuestion(question, questionContext);
        mFlip.showNext();

        // From here the back key asks about abandoning the question instead of finishing the
        // round.
        mGameDisplayMode = Constants.GameDisplayModeQuestion;

        mQuestionService.startQuestion();
    }

    public void OnAnswerClick(View view) {
        mQuestionService.OnAnswerClick(view);
    }

    public void OnLeaveGameClick(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.leave_game_dialog,
                findViewById(R.id.leaveGameDialogLayout));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle(R.string.leave_game_header);

        alertDialogBuilder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Must be set before showInterstitialAd, because that may call takeTurn at once,
                // and takeTurn reads this flag to choose the leave branch.
                mPlayerHasLeftGame = true;

                showInterstitialAd();
                finish();
            }
        }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void OnFinishRoundClick(View view) {
        showFinishRoundDialog();
    }

    private void showFinishRoundDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.finish_round_dialog,
                findViewById(R.id.finishRoundDialogLayout));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle(R.string.finish_round_header);

        alertDialogBuilder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs before showInterstitialAd so the round data is updated before takeTurn
                // serialises it.
                mMultiplayerGameDataService.fillUpAnswersForRound(mCurrentPlayer.playerId, mCurrentRound);

                showInterstitialAd();
                finish();
            }
        }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void ProcessQuestionResult(int answerResult, int secondsLeft, int selectedAnswerId, int correctAnswerId, int questionId) {
        mQuestionInProgress = false;
        mQuestionService.stopTimer();
        mQuestionService.dismissImages();

        mMultiplayerGameDataService.addAnswer(questionId, selectedAnswerId, mCurrentPlayer.playerId, secondsLeft, mCurrentRound);

        // secondsLeft is converted to points here; addAnswer above stores the raw seconds. For
        // example, 7 seconds at 3 points per second add 21 points on top of the button's score.
        ProcessQuestionResultInternal(answerResult, secondsLeft * Constants.MULTIPLAYER_POINTS_PER_SECOND);

        mFlip.setInAnimation(this, R.anim.push_down_in);
        mFlip.setOutAnimation(this, R.anim.push_down_out);
        mFlip.showNext();

        mGameDisplayMode = Constants.GameDisplayModeOverview;
    }

    /**
     * The timeScore parameter is already in points, not seconds.
     */
    private void ProcessQuestionResultInternal(int answerResult, int timeScore) {
        // Disables the finished button and its label, marks it right or wrong, and activates the
        // next button. On a correct answer it adds the button's score plus timeScore, and once the
        // count hits the turn limit it starts the end-of-turn path.
        mQuestionCount++;

        QuestionContextMultiplayer questionContext = (QuestionContextMultiplayer) mClickedButtonTag.questionContext;
        ImageButton currentButton = questionContext.GetActiveButton();

        if (currentButton != null) {
            currentButton.setEnabled(false);
            TextView textView = ButtonHelper.GetImageButtonTextView(currentButton, this);
            textView.setEnabled(false);
        }

        // A wrong answer changes only the button image; mScore is untouched.
        if (answerResult == Constants.ANSWER_CORRECT) {
            mGuiService.setButtonImage(currentButton, (ButtonTag) currentButton.getTag(), true);
            AddScore(mClickedButtonTag.score, timeScore);
        } else
            mGuiService.setButtonImage(currentButton, (ButtonTag) currentButton.getTag(), false);

        // May return null, for example after the last button, in which case no label is enabled.
        ImageButton nextButton = questionContext.SetNextButtonActive();
        if (nextButton != null) {
            TextView textView = ButtonHelper.GetImageButtonTextView(nextButton, this);
            textView.setEnabled(true);
        }

        // intValue compares by value, not by Integer identity. The answer that brings the count to
        // the limit ends the turn, whether it was right or wrong.
        if (mQuestionCount.intValue() == Constants.MULTIPLAYER_QUESTION_COUNT) {
            showInterstitialAd();
        }
    }

    /**
     * Example: mScore 40, button score 10, timeScore 21 gives 71, which is shown in the score
     * label and passed to the multiplayer GUI.
     */
    private void AddScore(int value, int timeScore) {
        mScore += value;
        mScore += timeScore;
        mScoreView.setText(mScore.toString());

        mMultiplayerGuiService.setCurrentPlayerScore(mScore);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press opens a dialog; key repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showBackDialog() {
        // On the overview, back offers to finish the round. During a question it offers to abandon
        // it, and yes records a wrong answer.
        if (mGameDisplayMode.intValue() == Constants.GameDisplayModeOverview) {
            showFinishRoundDialog();
        } else if (mGameDisplayMode.intValue() == Constants.GameDisplayModeQuestion) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.question_back_dialog,
                    findViewById(R.id.questionBackDialogLayout));

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(dialogView);
            alertDialogBuilder.setTitle(R.string.question_back_header);

            alertDialogBuilder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int noAnswerGiven = Constants.MULTIPLAYER_NOANSWER_GIVEN;
                    int correctAnswerId = mQuestionService.getCorrectAnswerId();
                    int questionId = mQuestionService.getQuestionId();

                    // Zero seconds gives zero time points, and ANSWER_WRONG adds no base score, so
                    // an abandoned question scores nothing but still counts toward the turn limit.
                    ProcessQuestionResult(Constants.ANSWER_WRONG, 0, noAnswerGiven, correctAnswerId, questionId);
                }
            }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    private void takeTurn(boolean showUI) {
        // Guard against a second submission, for example when an ad closes after takeTurn already
        // ran.
        if (mTurnTaken) {
            return;
        }

        mTurnTaken = true;

        // The next participant and the active player count are read before the game data is
        // changed below.
        String nextParticipantId = googleApiService.getNextParticipantId(mTurnBasedMatch);

        int activePlayersCount = mMultiplayerGameDataService.getActivePlayersCount(mMultiplayerGameData, false);

        if (!mPlayerHasLeftGame) {
            // The score is stored before checkRoundFinished and checkGameFinished run, so those
            // checks see this player's result.
            mMultiplayerGameDataService.addScore(mScore, mCurrentPlayer.playerId, mCurrentRound);
            mMultiplayerGameDataService.checkRoundFinished(mCurrentRound, mMultiplayerGameData);

            if (mMultiplayerGameDataService.checkGameFinished(mMultiplayerGameData)) {
                boolean isWinner = mMultiplayerGameDataService.isCurrentPlayerWinner(mCurrentPlayer.playerId, mMultiplayerGameData);

                // A finished game sends the full game data as JSON along with the participant
                // results and whether this player won.
                googleApiService.finishGame(
                        mTurnBasedMatch.getMatchId(),
                        MultiplayerGameData.toJson(mMultiplayerGameData),
                        mMultiplayerGameDataService.getParticipantResult(mMultiplayerGameData),
                        showUI, isWinner, activePlayersCount);
            } else {
                // Otherwise the updated game data is handed to the next participant.
                googleApiService.takeMultiplayerTurn(
                        nextParticipantId,
                        mTurnBasedMatch.getMatchId(),
                        MultiplayerGameData.toJson(mMultiplayerGameData),
                        showUI);
            }
        } else {

            // A leaving player is recorded through playerLeft instead of a score, and the round
            // and game end checks then run on the changed data.
            mMultiplayerGameDataService.playerLeft(
                    mCurrentPlayer.playerId,
                    mMultiplayerGameData,
                    mCurrentRound,
                    mTurnBasedMatch);

            mMultiplayerGameDataService.checkRoundFinished(mCurrentRound, mMultiplayerGameData);

            if (mMultiplayerGameDataService.checkGameFinished(mMultiplayerGameData)) {
                boolean isWinner = mMultiplayerGameDataService.isCurrentPlayerWinner(mCurrentPlayer.playerId, mMultiplayerGameData);

                googleApiService.finishGame(
                        mTurnBasedMatch.getMatchId(),
                        MultiplayerGameData.toJson(mMultiplayerGameData),
                        mMultiplayerGameDataService.getParticipantResult(mMultiplayerGameData),
                        showUI, isWinner, activePlayersCount);
            } else {
                // Leaves the match while passing the updated data on to the next participant.
                googleApiService.leaveMatch(
                        nextParticipantId,
                        mCurrentPlayer.playerId,
                        mTurnBasedMatch.getMatchId(),
                        MultiplayerGameData.toJson(mMultiplayerGameData),
                        showUI);
            }
        }
    }

    /**
     * Shows the ad only for non-PRO users when it exists and has loaded; takeTurn then waits for
     * onAdClosed. In every other case, including an exception from show, takeTurn runs at once.
     */
    private void showInterstitialAd() {
        boolean displayedInterstitial = false;

        if (!mBillingService.hasPRO() && mInterstitialAd != null) {
            try {
                if (mInterstitialAd.isLoaded()) {
                    mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_MP_INTERSTITIAL_DISPLAYED);
                    mAdIsShowing = true;
                    mInterstitialAd.show();
                    displayedInterstitial = true;
                }
            } catch (Exception e) {
                Log.e("CategoryQuiz", String.valueOf(e.getMessage()));
            }
        }

        if (!displayedInterstitial) {
            takeTurn(true);
        }
    }

    /**
     * Runs on the loading thread; it reads the match id from the intent and hands the result to
     * the callback below.
     */
    private void initMultiplayer() {
        String matchId = getIntent().getStringExtra(Constants.EXTRA_MATCH_ID);

        ResultCallback<TurnBasedMultiplayer.LoadMatchResult> callback = new ResultCallback<TurnBasedMultiplayer.LoadMatchResult>() {

            @Override
            public void onResult(TurnBasedMultiplayer.LoadMatchResult loadMatchResult) {
                mTurnBasedMatch = loadMatchResult.getMatch();
                // A failed load carries no match, so there is no game to play.
                if (mTurnBasedMatch == null) {
                    finish();
                    return;
                }

                // Null data means no turn has been stored yet, so this player starts a new game.
                byte[] data = mTurnBasedMatch.getData();

                if (data == null) {
                    mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_MP_GAME_STARTED);
                    mMultiplayerGameData = mMultiplayerGameDataService.createNewGameData(mTurnBasedMatch, mLanguageService.getQuestionLanguage());

                    // A database error is recorded but not rethrown, so the round is still built
                    // from whatever the question context holds.
                    try {
                        mGuiService.InitButtonsMultiplayer(mMultiplayerGameData.language);
                        mGuiService.InitQuestions(mMultiplayerGameData);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // The new round takes the questions and category that the GUI service loaded.
                    ArrayList<Question> questions = mGuiService.mQuestionContext.GetQuestions();
                    Category category = mGuiService.mQuestionContext.getCategory();
                    mCurrentRound = mMultiplayerGameDataService.addRound(category, questions, mMultiplayerGameData);

                    // The signed-in player id is mapped to this match's participant id, which is
                    // the key used for players in the game data.
                    String playerId = googleApiService.getCurrentPlayerId();
                    String participantId = mTurnBasedMatch.getParticipantId(playerId);
                    mCurrentPlayer = mMultiplayerGameDataService.getPlayer(participantId, mMultiplayerGameData);
                } else {
                    // An existing game is decoded from the JSON bytes stored in the match.
                    mMultiplayerGameData = MultiplayerGameData.fromJson(mTurnBasedMatch.getData());
                    mMultiplayerGameDataService.ensureLanguageAdded(mLanguageService.getQuestionLanguage(), mMultiplayerGameData);

                    String currentId = googleApiService.getCurrentPlayerId();
                    String participantId = mTurnBasedMatch.getParticipantId(currentId);

                    // Called before getPlayer so that the lookup below works on the ensured player
                    // entry.
                    mMultiplayerGameDataService.ensurePlayerAdded(participantId, mMultiplayerGameData);

                    mCurrentPlayer = mMultiplayerGameDataService.getPlayer(participantId, mMultiplayerGameData);
                    mCurrentRound = mMultiplayerGameDataService.getOngoingRound(mMultiplayerGameData);

                    try {
                        // With no ongoing round, this player starts one with new questions.
                        // Otherwise the stored round's questions are shown again, so every player
                        // in a round gets the same questions.
                        if (mCurrentRound == null) {
                            mGuiService.InitButtonsMultiplayer(mMultiplayerGameData.language);
                            mGuiService.InitQuestions(mMultiplayerGameData);

                            ArrayList<Question> questions = mGuiService.mQuestionContext.GetQuestions();
                            Category category = mGuiService.mQuestionContext.getCategory();
                            mCurrentRound = mMultiplayerGameDataService.addRound(category, questions, mMultiplayerGameData);
                        } else {
                            mGuiService.InitButtonsMultiplayer(mMultiplayerGameData.language);
                            mGuiService.InitQuestions(mCurrentRound.questions);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                // Controls are built on the UI thread because this callback may run elsewhere.
                runOnUiThread(initMultiplayerControls);
            }
        };

        // The result arrives later through the callback; nothing in this method waits for it.
        googleApiService.loadMatch(matchId, callback);
    }
}
