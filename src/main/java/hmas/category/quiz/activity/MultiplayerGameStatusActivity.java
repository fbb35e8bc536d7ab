/*
 * Shows the status screen of one turn-based multiplayer quiz match. onCreate builds the helper
 * services, shows a progress dialog and registers a connection listener. Once the Google API
 * reports a connection, a background thread loads the match named in the intent, parses its data
 * and passes it to the status GUI service. That service calls back when ready, which dismisses the
 * dialog and wires the round spinner. Picking a round, or receiving an update for the same match,
 * runs the same build step again, and a completed match that is the player's turn also reports the
 * result.
 */
package hmas.category.quiz.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hmas.category.quiz.R;
import hmas.category.quiz.data.multiplayer.MultiplayerGameData;
import hmas.category.quiz.data.multiplayer.QuestionPlayerAnswer;
import hmas.category.quiz.data.multiplayer.Round;
import hmas.category.quiz.playservices.BaseGoogleAPIActivity;
import hmas.category.quiz.playservices.GoogleAPIService;
import hmas.category.quiz.services.DialogService;
import hmas.category.quiz.services.FirebaseAnalyticsService;
import hmas.category.quiz.services.MultiplayerGameDataService;
import hmas.category.quiz.services.MultiplayerReviewQuestionGuiService;
import hmas.category.quiz.services.MultiplayerStatusGuiService;
import hmas.category.quiz.services.NotificationService;
import hmas.category.quiz.util.Constants;
import hmas.category.quiz.util.RoundSpinnerItem;

public class MultiplayerGameStatusActivity extends BaseGoogleAPIActivity implements OnTurnBasedMatchUpdateReceivedListener {

    /**
     * Round picked in the spinner; the controls read it during a build, and initInternal then
     * clears it to null.
     */
    private Round mRoundToDisplay;
    private TurnBasedMatch mTurnBasedMatch;
    private String mMyParticipantId;

    private MultiplayerGameDataService mMultiplayerGameDataService;
    private MultiplayerGameData mMultiplayerGameData;
    private MultiplayerStatusGuiService mMultiplayerStatusGuiService;
    private DialogService mDialogService;
    private MultiplayerReviewQuestionGuiService mMultiplayerReviewQuestionGuiService;
    private ProgressDialog mProgressDialog;
    /**
     * Starts true and is set true again on a match update; once the spinner has been rebuilt it is
     * cleared, so picking a round rebuilds the controls but not the spinner.
     */
    private boolean mUpdateSpinner = true;
    private NotificationService mNotificationService;
    private FirebaseAnalyticsService mFirebaseAnalyticsService;
    private Runnable loadStats;

    /**
     * Reads the fields when it runs, not when it is created, so it must run only after the match,
     * participant id and parsed data are set.
     */
    private Runnable initMultiplayerControls = new Runnable() {
        @Override
        public void run() {
            mMultiplayerStatusGuiService.init(mMultiplayerGameData,
                    mRoundToDisplay,
                    mTurnBasedMatch,
                    mMyParticipantId);
        }
    };


    /**
     * The GUI-ready listener is set before any loading can start, and the progress dialog stays up
     * until that listener fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_game_status);

        mMultiplayerGameDataService = new MultiplayerGameDataService();
        mDialogService = new DialogService(this);
        mMultiplayerReviewQuestionGuiService = new MultiplayerReviewQuestionGuiService(this);
        mMultiplayerStatusGuiService = new MultiplayerStatusGuiService(this);
        mMultiplayerStatusGuiService.setOnGuiInitializedListener(mGuiInitialized);

        googleApiService.Init(this, settings, true, true, false);
        // Loading starts only from this listener, never directly from onCreate.
        googleApiService.setOnConnectedListener(onConnectedChanged);
        mNotificationService = new NotificationService(this);
        mFirebaseAnalyticsService = new FirebaseAnalyticsService(this);

        mMultiplayerReviewQuestionGuiService.initQuestionReviewDialog();
        showProgress();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes the dialog before the activity is torn down, so it is not left attached to a
        // finished window.
        dismissProgressDialog();
        super.onDestroy();
    }



    @Override
    protected void onStart() {
        super.onStart();
        googleApiService.handleOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleApiService.handleOnStop();
    }

    /**
     * Loads the match asynchronously by the id passed in the intent; the callback stores the
     * result even when it carries no match, and initInternal checks for that.
     */
    private void init() {
        String matchId = getIntent().getStringExtra(Constants.EXTRA_MATCH_ID);
        // get the turnBasedMatchId
        ResultCallback<TurnBasedMultiplayer.LoadMatchResult> callback = new ResultCallback<TurnBasedMultiplayer.LoadMatchResult>() {

            public void onResult(TurnBasedMultiplayer.LoadMatchResult result) {
                mTurnBasedMatch = result.getMatch();
                initInternal();
            }
        };

        googleApiService.loadMatch(matchId, callback);
    }

    /**
     * Shared build step, reached from the load callback, from a spinner selection and from a match
     * update for this match.
     */
    private void initInternal() {
        // Without a loaded match (a failed load carries none) or its data there is nothing to
        // parse, so the screen is not built.
        if (mTurnBasedMatch == null || mTurnBasedMatch.getData() == null) {
            Log.e("CategoryQuiz", "Turnbased Match data should never be empty in GameStatus Page");
            return;
        }

        //determine participant of the player
        String playerId = googleApiService.getCurrentPlayerId();
        // This id is used both by the GUI and by the winner check below.
        mMyParticipantId = mTurnBasedMatch.getParticipantId(playerId);

        mMultiplayerGameData = MultiplayerGameData.fromJson(mTurnBasedMatch.getData());

        // Runs directly on the calling thread, whereas the spinner rebuild is posted with
        // runOnUiThread.
        initMultiplayerControls.run();

        //update the spinner control...
        if (mUpdateSpinner) {
            runOnUiThread(initSpinner);
            mUpdateSpinner = false;
        }

        //preset round to be displayed in the spinner - e.g. start at the current round
        mRoundToDisplay = null;

        // Reports the outcome only when the match is complete and the turn has come back to this
        // player; any other status or turn skips the report.
        if (mTurnBasedMatch.getStatus() == TurnBasedMatch.MATCH_STATUS_COMPLETE
                && mTurnBasedMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {

            //calculate if current player is the winner - and update the stats
            int activePlayersCount = mMultiplayerGameDataService.getActivePlayersCount(mMultiplayerGameData, false);
            boolean iWin = mMultiplayerGameDataService.isCurrentPlayerWinner(mMyParticipantId, mMultiplayerGameData);

            googleApiService.finishGame(mTurnBasedMatch.getMatchId(), iWin, activePlayersCount);
        }


    }

    /**
     * Shows an indeterminate dialog that blocks the screen; a new one replaces the stored
     * reference, and onGuiInit or onDestroy dismisses it.
     */
    private void showProgress() {
        mProgressDialog = ProgressDialog.show(this, getString(R.string.please_wait), getString(R.string.preparing_status), true);
    }

    Runnable initSpinner = new Runnable() {
        public void run() {
            mMultiplayerStatusGuiService.initSpinner(mMultiplayerGameData, mRoundToDisplay);
        }
    };


    /**
     * Records the chosen round and rebuilds the controls for it, leaving the spinner itself
     * untouched.
     */
    AdapterView.OnItemSelectedListener mSpinnerSelectedItemChanged = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            showProgress();
            mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_MP_STATUS_ROUND_CHANGED);
            RoundSpinnerItem item = (RoundSpinnerItem) parent.getAdapter().getItem(position);
            mRoundToDisplay = item.getRound();
            mUpdateSpinner = false;
            initInternal();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * The selection listener is attached only here, so spinner events fired before the GUI is
     * ready trigger no rebuild.
     */
    MultiplayerStatusGuiService.OnGuiInitialized mGuiInitialized = new MultiplayerStatusGuiService.OnGuiInitialized() {
        @Override
        public void onGuiInit() {
            dismissProgressDialog();
            mMultiplayerStatusGuiService.setOnRoundSelectionChangedListener(mSpinnerSelectedItemChanged);
            mMultiplayerStatusGuiService.setMainLayoutVisibility(View.VISIBLE);
        }
    };

    /**
     * Loading runs on its own thread; any exception is printed and recorded in Crashlytics rather
     * than ending the app.
     */
    GoogleAPIService.OnConnectedChanged onConnectedChanged = new GoogleAPIService.OnConnectedChanged() {
        @Override
        public void onConnectedChanged(boolean connected) {
            if(connected){
                loadStats = new Runnable() {
                    public void run() {
                        try {
                            init();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                };

                new Thread(null, loadStats, "LoadStatsBackGround").start();
            }
            // Removes itself after the first report, so later connection changes never reload; if
            // that first report is "disconnected", nothing is loaded.
            googleApiService.setOnConnectedListener(null);
        }
    };


    /**
     * ON CLICK HANDLERS
     **/

    //Handles click on start -> starts the turn based match
    public void onStartClick(View view) {
        googleApiService.startTurnbasedMatch(mTurnBasedMatch);
    }

    /**
     * Handles clicks on starting a rematch
     */
    public void onReplayClick(View view) {
        googleApiService.rematch(mTurnBasedMatch);
    }


    /**
     * Handles click on back -> closes the activity
     */
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Handles click on the player question image -> shows the details (if played) of the question.
     */
    public void onPlayerQuestionImageClick(View view) {
        // A played question carries its QuestionPlayerAnswer as the view tag; a null tag means
        // that round has not been played yet.
        if (view.getTag() != null) {
            mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_MP_REVIEW_QUESTION);
            mMultiplayerReviewQuestionGuiService.initQuestionReviewDialogValues((QuestionPlayerAnswer) view.getTag());
            mMultiplayerReviewQuestionGuiService.showDialog();
        } else {
            mDialogService.showDialog(getString(R.string.roundNotPlayedDialogHeader), getString(R.string.roundNotPlayedDialogText));
        }
    }


    /**
     * Updates are ignored until this screen has loaded its own match; an update with the same
     * match id replaces it, requests a spinner rebuild, rebuilds and vibrates.
     */
    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch turnBasedMatch) {
        if (turnBasedMatch == null) {
            return;
        }

        if (mTurnBasedMatch == null) {
            return;
        }

        //the status activity is only interested in the same match...
        if (mTurnBasedMatch.getMatchId().equals(turnBasedMatch.getMatchId())) {
            mTurnBasedMatch = turnBasedMatch;
            mUpdateSpinner = true;
            initInternal();
            mNotificationService.shortVibration();
        }
    }

    @Override
    public void onTurnBasedMatchRemoved(String s) {

    }


    private void dismissProgressDialog() {
        // Covers both a dialog that was never created and one that is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
