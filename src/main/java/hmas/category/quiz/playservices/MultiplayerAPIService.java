/*
 * Wraps the Google Play Games turn-based multiplayer API for the quiz's activities. It creates,
 * rematches, resumes, plays, leaves and finishes matches, and counts the matches waiting on the
 * player. Results from the match picker screens arrive through handleOnActivityResult. Every
 * creation path (picker, quick game or rematch) ends in processResult, which checks the status
 * code and then either starts a fresh match or hands an existing one to updateMatch for
 * navigation. Navigation launches activities from the held BaseActivity, passing the match id as
 * an extra where one applies. All calls share the GoogleApiClient given to the constructor and run
 * asynchronously with result callbacks.
 */
package hmas.category.quiz.playservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.activity.MultiplayerGameStatusActivity;
import hmas.category.quiz.activity.MultiplayerMainActivity;
import hmas.category.quiz.activity.MultiplayerStartActivity;
import hmas.category.quiz.data.multiplayer.MultiplayerGameData;
import hmas.category.quiz.playservices.basegameutils.BaseGameUtils;
import hmas.category.quiz.services.DialogService;
import hmas.category.quiz.services.LanguageService;
import hmas.category.quiz.services.MultiplayerGameDataService;
import hmas.category.quiz.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is bound to one BaseActivity, which supplies the strings, the user settings and the
 * context for dialogs and started activities.
 */
public class MultiplayerAPIService {

    /**
     * Log tag for general match events and errors.
     */
    final String TAG = "CatQuiz.Multiplayer";
    /**
     * Second log tag, used to trace the steps of starting a multiplayer game, from the activity
     * result through match creation.
     */
    final String TAG2 = "StartMulti.Problem";

    /**
     * Callback for getOpenMultiplayerMatches. It receives the sum of invitations and matches where
     * it is the current player's turn.
     */
    public interface OnMultiplayerOpenMatchCountLoaded {
        void onOpenMatchCountLoaded(int openMatches);
    }

    private GoogleApiClient mGoogleApiClient;
    private BaseActivity mBaseActivity;
    private DialogService mDialogService;
    private LanguageService mLanguageService;

    /**
     * Holds a match handed in through setTurnBasedMatchReceivedFromIntent. No other method in this
     * class reads or writes it.
     */
    private TurnBasedMatch mTurnBasedMatch;

    /**
     * Both helper services are built on the same activity, so dialogs and language lookups use its
     * context.
     */
    public MultiplayerAPIService(GoogleApiClient googleApiClient, BaseActivity baseActivity) {
        mGoogleApiClient = googleApiClient;
        mBaseActivity = baseActivity;

        mDialogService = new DialogService(mBaseActivity);
        mLanguageService = new LanguageService(mBaseActivity);
    }

    /**
     * Handles results from the two Play Games picker screens, told apart by request code. Any
     * other request code is ignored, and a picker closed without RESULT_OK does nothing.
     */
    public void handleOnActivityResult(int request, int response, Intent data) {
        Log.d(TAG2, "MultiplayerAPIService: handleOnActivitiyResult, requestcode: " + request + " , resultCode: " + response);
        if (request == GoogleAPIService.RC_LOOK_AT_MATCHES) {
            // A match was picked
            if (response != Activity.RESULT_OK) {
                return;
            }

            // The picked match comes back as a parcelable extra. When present it is routed through
            // updateMatch, just like a resumed match.
            TurnBasedMatch match = data.getParcelableExtra("turn_based_match");
            if (match != null) {
                updateMatch(match);
                Log.d(TAG, "Match = " + match);
            }

        } else if (request == GoogleAPIService.RC_SELECT_PLAYERS) {
            // Players were selected for a new match
            if (response != Activity.RESULT_OK) {
                return;
            }

            // The player picker returns the invited player ids and the requested auto-match range.
            // Missing counts default to 0.
            ArrayList<String> invitationIds = data.getStringArrayListExtra("players");
            int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
            int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);

            Bundle autoMatchCriteria = null;
            // Auto-match criteria are only built when at least one auto-match opponent was
            // requested, so with min 0 the match holds only the invited players. For min 1 and max
            // 2 the criteria ask for one or two random opponents with exclusive bitmask 0.
            if (minAutoMatchPlayers > 0) {
                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            } else {
                autoMatchCriteria = null;
            }

            // Play Games only auto-matches players whose match variant is equal, so the variant
            // from getAutomatchVariant ties opponents to the same question settings.
            TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                    .addInvitedPlayers(invitationIds)
                    .setAutoMatchCriteria(autoMatchCriteria)
                    .setVariant(getAutomatchVariant())
                    .build();

            Log.d(TAG2, "Creating Multiplayer TurnbasedMatch");
            // Creation is asynchronous, and the result is handled in processResult when the
            // callback fires.
            Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, tbmc).setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                @Override
                public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                    processResult(result);
                }
            });
        }
    }

    // Handles the result of creating or rematching a match.

    public void processResult(TurnBasedMultiplayer.InitiateMatchResult result) {
        // Shared end point of every match creation and rematch. A null result is only logged. A
        // result without a match has its status code shown to the user through checkStatusCode,
        // and processing stops.
        if (result == null) {
            Log.e(TAG, "processResult, InitiateMatchResult is null!");
            return;
        }

        TurnBasedMatch match = result.getMatch();

        if (match == null) {
            Log.d(TAG, "processResult, Match is null");
            checkStatusCode(null, result.getStatus().getStatusCode());
            return;
        }

        Log.d(TAG2, "processResult, Match initiated, match id: " + match.getMatchId());

        // Any status other than OK or a deferred network operation has already been shown as a
        // warning, so processing stops here.
        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            return;
        }


        // A match that already carries data was started before, so it goes through updateMatch for
        // navigation. A match with no data is new and opens the game screen directly.
        if (match.getData() != null) {
            // This is a game that has already started, so just update it
            updateMatch(match);
            return;
        }

        Log.d(TAG2, "Starting match: " + match.getMatchId());
        startMatch(match);
    }

    /**
     * Asks Play Games to rematch a match, and the new match flows through processResult like a
     * created one. A null match or a failure thrown while issuing the call is caught inside the
     * try, then only logged and sent to Crashlytics.
     */
    public void rematch(TurnBasedMatch match) {
        try {
            String matchId = match.getMatchId();
            Games.TurnBasedMultiplayer.rematch(mGoogleApiClient, matchId).setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                @Override
                public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                    processResult(result);
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void startQuickMultiplayerGame() {

        // Criteria of 1 and 1 request exactly one random opponent. No players are invited, so only
        // auto-matching fills the match.
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);

        TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                .setAutoMatchCriteria(autoMatchCriteria)
                .setVariant(getAutomatchVariant())
                .build();

        try {
            Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, tbmc).setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                @Override
                public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                    processResult(result);
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    // Starts the Multiplayer game main activity with a match Id
    public void startMatch(TurnBasedMatch match) {
        // Only the match id travels in the intent. NO_HISTORY keeps the game screen out of the
        // back stack once the user leaves it.
        String matchId = match.getMatchId();
        Intent intent = new Intent(mBaseActivity, MultiplayerMainActivity.class);
        intent.putExtra(Constants.EXTRA_MATCH_ID, matchId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mBaseActivity.startActivity(intent);
    }

    // Starts the Multiplayer game status activity with a match Id
    public void startMultiplayerStatusActivity(String matchId, boolean noHistory) {
        // The flag is optional here, but every caller in this class passes true, so status screens
        // started from here are not kept in the back stack.
        Intent i = new Intent(mBaseActivity, MultiplayerGameStatusActivity.class);
        if (noHistory) {
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        i.putExtra(Constants.EXTRA_MATCH_ID, matchId);
        mBaseActivity.startActivity(i);
    }

    //Try to update match: based on the state of the match take the proper navigation
    public void updateMatch(TurnBasedMatch match) {
        // Navigation is decided first by the match status. Only for statuses not listed in the
        // first switch is it decided by whose turn it is.
        int status = match.getStatus();
        int turnStatus = match.getTurnStatus();
        String matchId = match.getMatchId();

        switch (status) {
            // Canceled and expired matches only get a status screen when there is game data to
            // show.
            case TurnBasedMatch.MATCH_STATUS_CANCELED:
            case TurnBasedMatch.MATCH_STATUS_EXPIRED:

                // Without match data there is no status to show
                if (match.getData() == null) {
                    mDialogService.showDialog("Match expired!", "Please start another multiplayer game");
                } else {
                    startMultiplayerStatusActivity(matchId, true);
                }
                return;
            // Matches still waiting for auto-match opponents, and completed matches, go straight
            // to the status screen without looking at the turn.
            case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
            case TurnBasedMatch.MATCH_STATUS_COMPLETE:
                startMultiplayerStatusActivity(matchId, true);
                return;
        }

        // Reached for any other match status, such as an active match. Turn statuses not listed
        // here leave the screen unchanged.
        switch (turnStatus) {
            case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
                // It's my turn !
                if (match.getData() == null) {
                    // No data has been added yet, so start the match
                    startMatch(match);
                } else {
                    // Existing data is decoded from the match bytes. It is then checked for the
                    // current player's participant id, which is looked up from the signed-in
                    // client's player id.
                    MultiplayerGameData gameData = MultiplayerGameData.fromJson(match.getData());
                    String participantId = match.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));
                    // A player with no entry yet still has their part to play, so the game screen
                    // opens. Otherwise only the status is shown.
                    if (!new MultiplayerGameDataService().isPlayerAdded(participantId, gameData)) {
                        // Player not added yet, so start the match
                        startMatch(match);
                    } else {
                        startMultiplayerStatusActivity(matchId, true);
                    }
                }
                return;
            case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
                // It's other teams turn, so show match status
                startMultiplayerStatusActivity(matchId, true);
                return;
            case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
                // Still waiting for the invited players
                mDialogService.showDialog("Good inititative!", "Still waiting for invitations.\n\nBe patient!");
                return;
        }
    }

    //Check the status code
    private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
        // Returns true only for STATUS_OK and for a deferred network operation. Every other code,
        // including unknown ones reaching default, logs a localized message, shows it as a warning
        // and returns false.
        switch (statusCode) {
            case GamesStatusCodes.STATUS_OK: {
                return true;
            }
            case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER: {
                String message = mBaseActivity.getString(R.string.status_multiplayer_error_not_trusted_tester);
                Log.e(TAG, message);
                mDialogService.showWarning(message);
                break;
            }
            case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED: {
                String message = mBaseActivity.getString(R.string.match_error_already_rematched);
                Log.e(TAG, message);
                mDialogService.showWarning(message);
                break;
            }
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED: {
                String message = mBaseActivity.getString(R.string.network_error_operation_failed);
                Log.e(TAG, message);
                mDialogService.showWarning(message);
                break;
            }
            case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED: {
                String message = mBaseActivity.getString(R.string.client_reconnect_required);
                Log.e(TAG, message);
                mDialogService.showWarning(message);
                break;
            }
            case GamesStatusCodes.STATUS_INTERNAL_ERROR: {
                String message = mBaseActivity.getString(R.string.internal_error);
                Log.e(TAG, message);
                mDialogService.showWarning(message);
                break;
            }
            case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH: {
                String message = mBaseActivity.getString(R.string.match_error_inactive_match);
                Log.e(TAG, message);
                mDialogService.showWarning(message);
                break;
            }
            case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED: {
                String message = mBaseActivity.getString(R.string.match_error_locally_modified);
                Log.e(TAG, message);
                mDialogService.showWarning(message);
                break;
            }
            // A deferred operation is stored and sent later, so it counts as success once the user
            // has been told.
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED: {
                Log.e(TAG, "Stored action for later.  (Please remove this toast before release.)");
                BaseGameUtils.makeSimpleDialog(mBaseActivity, "Stored action for later.  (Please remove this toast before release.)").show();
                return true; // NOTE: This is an OK error, it is actually saved locally!
            }
            default: {
                String message = mBaseActivity.getString(R.string.unexpected_status);
                Log.e(TAG, message);
                mDialogService.showWarning(message);
                break;
            }
        }
        return false;
    }

    //Try to take the turn
    public void takeTurn(String participantId, String matchId, byte[] data, final boolean startStatusMultiplayerActivity) {

        // The request is sent asynchronously. Only exceptions thrown while issuing it are caught,
        // logged and reported to Crashlytics; failures delivered in the result are not.
        try {
            Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, matchId,
                    data, participantId).setResultCallback(
                    new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                        // The flag is final so this callback can still read it when the result
                        // arrives, after takeTurn has returned.
                        @Override
                        public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {

                            // A failed turn carries no match, so there is no status screen to open. The
                            // screen that asked for it is closed by now, so no dialog is shown either.
                            if (startStatusMultiplayerActivity && result.getMatch() != null) {
                                String matchId = result.getMatch().getMatchId();
                                startMultiplayerStatusActivity(matchId, true);
                            }
                        }
                    });
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    // Try to leave the match
    public void leaveMatch(final String nextParticipantId, final String participantId, final String matchId, final byte[] data, final boolean startMultiplayerStartActivity) {

        // Leaving takes two steps in order. The given data is first submitted as a turn, and only
        // in that callback is the match left, naming nextParticipantId as the next to play. This
        // puts the saved data in place before the player leaves. The leave is issued whatever the
        // status of the turn result.
        try {
            Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, matchId,
                    data, participantId).setResultCallback(
                    new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                        @Override
                        public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                            // getNextParticipantId returns null while auto-match slots are still
                            // open, and that value can be passed here as it is.
                            Games.TurnBasedMultiplayer.leaveMatchDuringTurn(mGoogleApiClient, matchId, nextParticipantId)
                                    .setResultCallback(new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>() {
                                        @Override
                                        public void onResult(TurnBasedMultiplayer.LeaveMatchResult leaveMatchResult) {
                                            // After leaving, the start screen opens without
                                            // history. The leave result is not inspected.
                                            if (startMultiplayerStartActivity) {
                                                Intent i = new Intent(mBaseActivity, MultiplayerStartActivity.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                mBaseActivity.startActivity(i);
                                            }
                                        }
                                    });
                        }
                    });
        } catch (
                Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    //Try to finish the game
    public void finishGame(String matchId, byte[] data, List<ParticipantResult> results, final boolean navigateToStatusActivity) {

        try {
            // Finishes the match with final data and per-participant results in one call, then
            // optionally opens the status screen for the returned match.
            Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, matchId,
                    data, results).setResultCallback(
                    new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                        @Override
                        public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                            // As in takeTurn: a failed finish carries no match.
                            if (navigateToStatusActivity && result.getMatch() != null) {
                                String matchId = result.getMatch().getMatchId();
                                startMultiplayerStatusActivity(matchId, true);
                            }
                        }
                    });
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    //Try to finish the game
    public void finishGame(String matchId) {

        try {
            // Finishes the match without new data or results and ignores the returned result. Only
            // exceptions thrown while issuing the call are caught.
            Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, matchId);
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    //Gets the next participantId. Returns null if the current player is last and auto-match slots are still open
    public String getNextParticipantId(TurnBasedMatch match) {

        // Participants that left or declined are skipped, so the turn only passes among players
        // still in the match, in the order Play Games lists them.
        String myPlayerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String participantId = match.getParticipantId(myPlayerId);

        ArrayList<String> activeParticipantIds = new ArrayList<String>();

        for (Participant participant : match.getParticipants()) {
            // only add the participant when not left or declined
            int status = participant.getStatus();
            if (status == Participant.STATUS_LEFT
                    || status == Participant.STATUS_DECLINED) {
                continue;
            }
            activeParticipantIds.add(participant.getParticipantId());
        }

        // Index just after the current player in the active list. Example: with active [p1, p2,
        // p3] and the current player p2, the index is 2, so p3 is next.
        int nextParticipantIndex = -1;

        for (int i = 0; i < activeParticipantIds.size(); i++) {
            if (activeParticipantIds.get(i).equals(participantId)) {
                nextParticipantIndex = i + 1;
            }
        }

        // If the current player is p3, the index is 3, equal to the size, so the else branch runs.
        // With no open auto-match slots the turn wraps to p1; otherwise null is returned so an
        // auto-matched player can take it.
        if (nextParticipantIndex < activeParticipantIds.size()) {
            return activeParticipantIds.get(nextParticipantIndex);
        } else {
            // the current player is last in the list

            if (match.getAvailableAutoMatchSlots() <= 0) {
                // no open slots left, wrap around to the first participant
                return activeParticipantIds.get(0);
            }

            // an auto-match slot is still open
            return null;
        }
    }

    /* Returns the loaded OpenMatch Count*/
    public void getOpenMultiplayerMatches(final OnMultiplayerOpenMatchCountLoaded onMultiplayerOpenMatchCountLoaded) {

        try {
            // Only matches with the invited or my-turn turn statuses are loaded, and both groups
            // are summed. For example, 2 invitations and 1 match waiting on the player report 3.
            Games.TurnBasedMultiplayer.loadMatchesByStatus(mGoogleApiClient,
                    new int[]{
                            TurnBasedMatch.MATCH_TURN_STATUS_INVITED,
                            TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN})
                    .setResultCallback(
                            new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
                                @Override
                                public void onResult(TurnBasedMultiplayer.LoadMatchesResult result) {

                                    int openMatchCount = 0;
                                    openMatchCount += result.getMatches().getInvitations().getCount();
                                    openMatchCount += result.getMatches().getMyTurnMatches().getCount();

                                    // A null listener is accepted; the count is then computed but
                                    // not delivered.
                                    if (onMultiplayerOpenMatchCountLoaded != null) {
                                        onMultiplayerOpenMatchCountLoaded.onOpenMatchCountLoaded(openMatchCount);
                                    }
                                }
                            });
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Plain setter paired with the getter below. The stored match is only held for callers and is
     * not used elsewhere in this class.
     */
    public void setTurnBasedMatchReceivedFromIntent(TurnBasedMatch turnBasedMatch) {
        mTurnBasedMatch = turnBasedMatch;
    }

    public TurnBasedMatch getTurnBasedMatchReceivedFromIntent() {
        return mTurnBasedMatch;
    }

    private int getAutomatchVariant() {
        // Builds the match variant by appending a digit to the question language variant number: 1
        // with image questions, 2 without. A language variant of 3 gives 31 with image questions
        // and 32 without, so auto-matched opponents share both settings.
        boolean useImageQuestions = mBaseActivity.readUserSettingsBoolean(Constants.SETTINGS_USE_IMAGEQUESTIONS);
        String questionLanguageVariantNumber = String.valueOf(mLanguageService.getQuestionLanguageVariantNumber());
        return Integer.parseInt(useImageQuestions ? questionLanguageVariantNumber + "1" : questionLanguageVariantNumber + "2");
    }
}
