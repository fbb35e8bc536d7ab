/*
 * Wraps a GoogleApiClient bound to the Games API so an activity can sign in and out, show
 * leaderboards, achievements, the player profile and the turn-based match inbox, submit scores and
 * achievements, and run turn-based matches. Init must run first: most public methods go through
 * checkInit, which logs, shows a dialog and makes the call a no-op until Init has finished. The
 * activity forwards onStart, onStop and onActivityResult to the handle methods, and the client's
 * connection callbacks come back to this object and update the shared sign-in flags. Multiplayer
 * work is passed to MultiplayerAPIService on the same client, and achievement IDs come from
 * GoogleAchievementService.
 */
package hmas.category.quiz.playservices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.controls.CircularImageView;
import hmas.category.quiz.playservices.basegameutils.BaseGameUtils;
import hmas.category.quiz.services.FirebaseAnalyticsService;
import hmas.category.quiz.util.Constants;

public class GoogleAPIService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    final String TAG = "CatQuiz.PlayServices";
    final String TAG2 = "StartMulti.Problem";

    /**
     * Request code for the opponent picker; its result comes back through handleOnActivityResult,
     * which forwards it to MultiplayerAPIService.
     */
    public static final int RC_SELECT_PLAYERS = 10000;
    /**
     * Request code for the match inbox, one above RC_SELECT_PLAYERS, also forwarded to
     * MultiplayerAPIService.
     */
    public static final int RC_LOOK_AT_MATCHES = RC_SELECT_PLAYERS + 1;

    private BaseActivity mBaseActivity;
    private FirebaseAnalyticsService mFirebaseAnalyticsService;
    /**
     * Set only as the last step of Init, so checkInit stays false if Init throws midway.
     */
    private Boolean mInit = false;
    /**
     * When true, onConnected neither loads the profile picture nor writes the stored logout flag.
     */
    private Boolean mIsBackgroundService = false;
    /**
     * Match-update and invitation listeners are registered in onConnected only when these flags
     * are set and the activity implements the listener interface.
     */
    private Boolean mRegisterTurnbasedMatchUpdates = false;
    private Boolean mRegisterMatchInvitations = false;
    /**
     * Holds EXPLICIT_LOGOUT: read in Init, set to true by Logout and to false by onConnected.
     */
    private SharedPreferences mSettings;
    private GoogleAchievementService mGoogleAchievementService;
    private GoogleApiClient mGoogleApiClient;
    private MultiplayerAPIService mMultiplayerAPIService;
    // match loads asked for before the client connected; run by onConnected
    private final List<Runnable> mPendingLoads = new ArrayList<>();
    private static final int RC_RESOLVE = 5000;
    private static final int RC_UNUSED = 5001;
    /**
     * Passed to the resolution flow in onConnectionFailed; the user's answer returns through
     * handleOnActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int REQUEST_ACHIEVEMENTS = 11111;
    private static final int REQUEST_ALL_LEADERBOARDS = 22222;
    /**
     * True while a resolution activity is showing; further onConnectionFailed calls return early
     * until handleOnActivityResult clears it or the resolution cannot start.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Lets only the first failure after creation start a resolution on its own; afterwards only
     * Login, through mSignInClicked, can start one.
     */
    private boolean mAutoStartSignInFlow = true;
    private boolean mSignInClicked = false;
    /**
     * Starts true, so nothing auto-connects until the stored flag says otherwise; while true,
     * handleOnStart does not connect and scores and achievements are not sent.
     */
    boolean mExplicitSignOut = true;
    // true while a connection attempt is in progress
    boolean mInSignInFlow = false;

    /**
     * Told true directly by onConnected and false through sendConnectionChanged.
     */
    private OnConnectedChanged mOnConnectedChangedListener;

    public interface OnConnectedChanged {
        void onConnectedChanged(boolean isConnected);
    }

    /**
     * Copies the arguments, reads the stored logout flag, builds the client with this object as
     * both connection callback and failure listener, and creates the multiplayer service on that
     * same client.
     */
    public void Init(BaseActivity baseActivity, SharedPreferences settings, Boolean isBackgroundService,
                     boolean registerTurnbasedMatchUpdates, boolean registerMatchInvitations) {
        mBaseActivity = baseActivity;
        mSettings = settings;
        mIsBackgroundService = isBackgroundService;
        mRegisterTurnbasedMatchUpdates = registerTurnbasedMatchUpdates;
        mRegisterMatchInvitations = registerMatchInvitations;

        mGoogleAchievementService = new GoogleAchievementService();
        mFirebaseAnalyticsService = new FirebaseAnalyticsService(mBaseActivity);

        // Without settings the flag stays true, so this instance never connects on its own.
        mExplicitSignOut = true;
        if (mSettings != null) {
            mExplicitSignOut = mSettings.getBoolean(Constants.EXPLICIT_LOGOUT, true);
        }
        if (mIsBackgroundService) {
            Games.GamesOptions.builder().setShowConnectingPopup(false);
        }

        mGoogleApiClient = new GoogleApiClient.Builder(mBaseActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Games.API)
                .addScope(Games.SCOPE_GAMES).build();
        mMultiplayerAPIService = new MultiplayerAPIService(mGoogleApiClient, mBaseActivity);
        mInit = true;
    }

    /**
     * Connects on start only if the user has not signed out explicitly and no attempt is pending;
     * the flag keeps a second connect from starting while the first is still running.
     */
    public void handleOnStart() {
        if (!checkInit()) {
            return;
        }
        if (!mInSignInFlow && !mExplicitSignOut) {
            mInSignInFlow = true;
            mGoogleApiClient.connect();
        }
    }

    public void handleOnStop() {
        if (!checkInit()) {
            return;
        }
        // Only a connected client is disconnected and reported as false; an attempt that is still
        // connecting is left alone.
        if (isSignedIn()) {
            mGoogleApiClient.disconnect();
            sendConnectionChanged(false);
        }
    }

    /**
     * RC_SIGN_IN is handled here; other request codes go on to MultiplayerAPIService, which reads
     * the player selection and match inbox results. Both flags are cleared first so a later
     * failure can start a fresh resolution.
     */
    public void handleOnActivityResult(int requestCode, int responseCode, Intent intent) {
        if (!checkInit()) {
            return;
        }
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            // The user completed the resolution, so connecting again should now succeed.
            if (responseCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                BaseGameUtils.showActivityResultError(mBaseActivity, requestCode, responseCode,
                        R.string.sign_in_failed);
            }
        } else {
            mMultiplayerAPIService.handleOnActivityResult(requestCode, responseCode, intent);
        }
    }

    /**
     * Does nothing unless connected and a current player exists; any exception is logged, recorded
     * in Crashlytics and shown in a dialog, the same pattern the other show methods use.
     */
    public void showHighscore() {
        if (!checkInit()) {
            return;
        }
        try {
            if (isSignedIn() && Games.Players.getCurrentPlayer(mGoogleApiClient) != null) {
                // This request code is not RC_SIGN_IN, so its result is forwarded to
                // MultiplayerAPIService.
                mBaseActivity.startActivityForResult(
                        Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_ALL_LEADERBOARDS);
            }
        } catch (Exception e) {
            String errorMessage = String.valueOf(e.getMessage());
            Log.e(TAG, errorMessage);
            FirebaseCrashlytics.getInstance().recordException(e);
            BaseGameUtils.makeSimpleDialog(mBaseActivity, e.getMessage()).show();
        }
    }

    public void showAchievements() {
        if (!checkInit()) {
            return;
        }
        try {
            if (isSignedIn() && Games.Players.getCurrentPlayer(mGoogleApiClient) != null) {
                mBaseActivity.startActivityForResult(
                        Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                        REQUEST_ACHIEVEMENTS);
            }

        } catch (Exception e) {
            String errorMessage = String.valueOf(e.getMessage());
            Log.e(TAG, errorMessage);
            FirebaseCrashlytics.getInstance().recordException(e);
            BaseGameUtils.makeSimpleDialog(mBaseActivity, e.getMessage()).show();
        }
    }

    /**
     * Opens the installed Play Games app, or its store page when the app is missing or no activity
     * can take the launch intent.
     */
    public void showPlayerProfile() {
        if (!checkInit()) {
            return;
        }
        try {
            if (isSignedIn() && Games.Players.getCurrentPlayer(mGoogleApiClient) != null) {
                Intent googlePlayIntent = mBaseActivity.getPackageManager().
                        getLaunchIntentForPackage("com.google.android.play.games");
                if (googlePlayIntent == null) {
                    // Play Games app is not installed
                    openMarketGooglePlay();
                    return;
                }
                // Brings an existing Play Games task to its launch screen instead of stacking a
                // new copy on top.
                googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startGooglePlayGames(googlePlayIntent);
            }
        } catch (Exception e) {
            String errorMessage = String.valueOf(e.getMessage());
            Log.e(TAG, errorMessage);
            FirebaseCrashlytics.getInstance().recordException(e);
            BaseGameUtils.makeSimpleDialog(mBaseActivity, e.getMessage()).show();
        }
    }

    public void showMultiplayerPlayerSelection() {
        if (!checkInit()) {
            return;
        }
        try {
            if (isSignedIn()) {
                Log.d(TAG2, "Starting Player selection intent");
                // Asks for 1 to MULTIPLAYER_MAX_PARTICIPANTS - 1 opponents with auto-match
                // allowed, so the match never has more than MULTIPLAYER_MAX_PARTICIPANTS players
                // including this one.
                mBaseActivity.startActivityForResult(Games.TurnBasedMultiplayer.getSelectOpponentsIntent(mGoogleApiClient,
                        1, Constants.MULTIPLAYER_MAX_PARTICIPANTS - 1, true), RC_SELECT_PLAYERS);
            }
        } catch (Exception e) {
            String errorMessage = String.valueOf(e.getMessage());
            Log.e(TAG, errorMessage);
            FirebaseCrashlytics.getInstance().recordException(e);
            BaseGameUtils.makeSimpleDialog(mBaseActivity, e.getMessage()).show();
        }
    }

    public void showMyMultiplayerGames() {
        if (!checkInit()) {
            return;
        }
        try {
            if (isSignedIn()) {
                mBaseActivity.startActivityForResult(Games.TurnBasedMultiplayer.getInboxIntent(mGoogleApiClient),
                        RC_LOOK_AT_MATCHES);
            }
        } catch (Exception e) {
            String errorMessage = String.valueOf(e.getMessage());
            Log.e(TAG, errorMessage);
            FirebaseCrashlytics.getInstance().recordException(e);
            BaseGameUtils.makeSimpleDialog(mBaseActivity, e.getMessage()).show();
        }
    }

    /**
     * Marks the attempt as user-initiated, so a failure can still start a resolution after the
     * automatic one has been used.
     */
    public void Login() {
        if (!checkInit()) {
            return;
        }
        mSignInClicked = true;
        mInSignInFlow = true;
        mGoogleApiClient.connect();
    }

    /**
     * Does nothing when not connected; otherwise signs out, disconnects, notifies the listener and
     * persists the explicit logout so Init and handleOnStart will not reconnect on their own.
     */
    public void Logout() {
        if (!checkInit()) {
            return;
        }
        try {
            if (isSignedIn()) {

                mSignInClicked = false;
                Games.signOut(mGoogleApiClient);

                mInSignInFlow = false;
                mExplicitSignOut = true;

                // The client can still be connected after signOut, so it is disconnected here and
                // the listener is told.
                if (isSignedIn()) {
                    mGoogleApiClient.disconnect();
                    sendConnectionChanged(false);
                }

                SharedPreferences.Editor editor = mSettings.edit();
                editor.putBoolean(Constants.EXPLICIT_LOGOUT, true);
                // commit writes synchronously, so the flag is stored before a following Init reads
                // it.
                editor.commit();
            }
        } catch (Exception e) {
            String errorMessage = String.valueOf(e.getMessage());
            Log.e(TAG, errorMessage);
            FirebaseCrashlytics.getInstance().recordException(e);
            BaseGameUtils.makeSimpleDialog(mBaseActivity, e.getMessage()).show();
        }
    }

    /**
     * Returns true only when the submit call does not throw; an explicit sign-out returns false
     * silently, while a client that is not connected returns false and shows a dialog.
     */
    public Boolean submitScore(int score, String leaderboardId) {
        if (!checkInit()) {
            return false;
        }
        if (mExplicitSignOut) {
            return false;
        }

        if (isSignedIn()) {
            try {
                Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId, score);
            } catch (Exception e) {
                String errorMessage = "Highscore not submitted, Error: " + e.getMessage();
                Log.e(TAG, errorMessage);
                FirebaseCrashlytics.getInstance().recordException(e);
                BaseGameUtils.makeSimpleDialog(mBaseActivity, errorMessage).show();
                return false;
            }
            return true;
        }

        String errorMessage = "Highscore not submitted -> Client not connected";
        Log.e(TAG, errorMessage);
        BaseGameUtils.makeSimpleDialog(mBaseActivity, errorMessage).show();
        return false;
    }

    /**
     * score is the running score. Returns false when no threshold was
     * crossed, and shows no dialog in that case. The achievement service is only consulted while
     * signed in, so its last score only advances then.
     */
    public Boolean onCorrectAnswer(int score) {
        Log.i(TAG, "OnCorrectAnswer");
        if (!checkInit()) {
            return false;
        }
        if (mExplicitSignOut) {
            return false;
        }

        Log.i(TAG, "Correct answer clicked, Number: " + score);

        // The achievement service is asked only while connected; any exception ends in the final
        // return false.
        if (isSignedIn()) {
            try {
                String achievementID = mGoogleAchievementService.GetAchievementIDOnCorrectAnswer(score);
                Log.i(TAG, "Achievement ID: " + achievementID);
                if (achievementID != "") {
                    // Incremental achievement: each crossed threshold adds one step.
                    Games.Achievements.increment(mGoogleApiClient, achievementID, 1);
                    return true;
                }
            } catch (Exception e) {
                String errorMessage = "Achievement not submitted, Error: " + e.getMessage();
                Log.e(TAG, errorMessage);
                FirebaseCrashlytics.getInstance().recordException(e);
                BaseGameUtils.makeSimpleDialog(mBaseActivity, errorMessage).show();
            }
        } else {
            String errorMessage = "Achievement not submitted -> Client not connected";
            Log.e(TAG, errorMessage);
            BaseGameUtils.makeSimpleDialog(mBaseActivity, errorMessage).show();
        }
        return false;
    }

    /**
     * Unlocks the achievement for 1 to 6 finished categories. Any other count returns false without
     * a dialog.
     */
    public Boolean onCategoryDone(Integer categoriesDone) {
        if (!checkInit()) {
            return false;
        }
        if (mExplicitSignOut) {
            return false;
        }

        // Not connected shows a dialog; an explicit sign-out returns false without one.
        if (isSignedIn()) {
            try {
                String achievementID = mGoogleAchievementService.GetAchievementIDOnCategoryDone(categoriesDone);
                if (achievementID != "") {
                    // Unlocked at once, unlike the score and multiplayer achievements, which are
                    // incremented.
                    Games.Achievements.unlock(mGoogleApiClient, achievementID);
                    return true;
                }
            } catch (Exception e) {
                String errorMessage = "Achievement not submitted, Error: " + e.getMessage();
                Log.e(TAG, errorMessage);
                FirebaseCrashlytics.getInstance().recordException(e);
                BaseGameUtils.makeSimpleDialog(mBaseActivity, errorMessage).show();
            }
        } else {
            String errorMessage = "Achievement not submitted -> Client not connected";
            Log.e(TAG, errorMessage);
            BaseGameUtils.makeSimpleDialog(mBaseActivity, errorMessage).show();
        }
        return false;
    }

    /**
     * Called only from the finishGame overloads for the winner; player counts without an ID return
     * false without a dialog.
     */
    private Boolean incrementMultiplayerAchievement(int nrOfPlayers) {
        Log.i(TAG, "incrementMultiplayerAchievement");
        if (!checkInit()) {
            return false;
        }
        if (mExplicitSignOut) {
            return false;
        }

        Log.i(TAG, "Multiplayer Game Finished, Number of Players: " + nrOfPlayers);

        if (isSignedIn()) {
            try {
                String achievementID = mGoogleAchievementService.GetAchievementIDOnMultiplayerFinished(nrOfPlayers);
                Log.i(TAG, "Achievement ID: " + achievementID);
                if (achievementID != "") {
                    Games.Achievements.increment(mGoogleApiClient, achievementID, 1);
                    return true;
                }
            } catch (Exception e) {
                String errorMessage = "MultiplayerGame finished: Achievement not submitted, Error: " + e.getMessage();
                Log.e(TAG, errorMessage);
                FirebaseCrashlytics.getInstance().recordException(e);
                BaseGameUtils.makeSimpleDialog(mBaseActivity, errorMessage).show();
            }
        } else {
            String errorMessage = "MultiplayerGame finished: Achievement not submitted -> Client not connected";
            Log.e(TAG, errorMessage);
            BaseGameUtils.makeSimpleDialog(mBaseActivity, errorMessage).show();
        }
        return false;
    }

    /**
     * The client already counts as connected here, so the flags are cleared first and the listener
     * and registrations can use it at once.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        mInSignInFlow = false;
        mExplicitSignOut = false;
        if (mOnConnectedChangedListener != null) {
            // The listener is told directly here, without the OneSignal tag and analytics property
            // that sendConnectionChanged sets on disconnect.
            mOnConnectedChangedListener.onConnectedChanged(true);
        }
        if (!mIsBackgroundService) {
            getProfileInformation(Games.Players.getCurrentPlayer(mGoogleApiClient));
            SharedPreferences.Editor editor = mSettings.edit();
            // Remembers that the user is signed in, so the next Init allows handleOnStart to
            // connect automatically.
            editor.putBoolean(Constants.EXPLICIT_LOGOUT, false);
            editor.commit();
        }
        if (mRegisterTurnbasedMatchUpdates && mBaseActivity instanceof OnTurnBasedMatchUpdateReceivedListener) {
            Games.TurnBasedMultiplayer.registerMatchUpdateListener(mGoogleApiClient,
                    (OnTurnBasedMatchUpdateReceivedListener) mBaseActivity);
        }
        if (mRegisterMatchInvitations && mBaseActivity instanceof OnInvitationReceivedListener) {
            Games.Invitations.registerInvitationListener(mGoogleApiClient, (OnInvitationReceivedListener) mBaseActivity);
        }
        // Runs each queued loadMatch request once, then empties the queue, holding the same lock
        // loadMatch uses to decide whether to queue.
        synchronized (mPendingLoads) {
            for (Runnable load : mPendingLoads) {
                load.run();
            }
            mPendingLoads.clear();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects immediately and marks an attempt as running, so handleOnStart does not start
        // a second one.
        Log.d(TAG, "onConnectionSuspended(): attempting to connect");
        mInSignInFlow = true;
        mGoogleApiClient.connect();
    }

    /**
     * Example: the first failure after creation starts a resolution and clears
     * mAutoStartSignInFlow; a later failure with no Login call only logs and resets mInSignInFlow,
     * so the user must press sign-in to retry.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed(): attempting to resolve");
        Log.e(TAG, connectionResult.toString());
        if (mResolvingConnectionFailure) {
            // already resolving
            Log.d(TAG, "onConnectionFailed(): already resolving");
            return;
        }

        // if the sign-in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // Attempt to resolve the connection failure using BaseGameUtils.
            if (!BaseGameUtils.resolveConnectionFailure(mBaseActivity,
                    mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, "Other Error")) {
                // The resolution could not start, so the flag is cleared and the next Login can
                // try again.
                mResolvingConnectionFailure = false;
            }
        }

        Games.GamesOptions.builder().setShowConnectingPopup(true);
        // Reached on every path past the early return, so a later handleOnStart may try to connect
        // again.
        mInSignInFlow = false;
    }

    /**
     * Goes through checkInit as well, so calling this before Init also shows the dialog.
     */
    private boolean isSignedIn() {
        if (!checkInit()) {
            return false;
        }
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }

    /**
     * Starts the intent only if some activity resolves it; otherwise falls back to the store page.
     */
    private boolean startGooglePlayGames(Intent playGoogleIntent) {
        PackageManager packageManager = mBaseActivity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(playGoogleIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0) {
            mBaseActivity.startActivity(playGoogleIntent);
            return true;
        } else {
            openMarketGooglePlay();
            return false;
        }
    }

    /**
     * Tries the market: scheme first, and uses the web store page when no app handles it.
     */
    private void openMarketGooglePlay() {
        try {
            mBaseActivity.startActivity(new Intent(
                    "android.intent.action.VIEW", Uri.parse("market://details?id="
                    + "com.google.android.play.games")));
        } catch (ActivityNotFoundException anfe) {
            mBaseActivity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.play.games")));
        }
    }

    /**
     * Shows the player's picture in the activity's playerImage view, preferring the hi-res image
     * over the icon; with neither, the view stays visible and unchanged. Any exception, such as a
     * missing view, is caught and sent to Crashlytics.
     */
    private void getProfileInformation(Player loggedInPlayer) {
        try {
            final CircularImageView imageView = mBaseActivity.findViewById(R.id.playerImage);

            if (loggedInPlayer != null) {
                imageView.setVisibility(View.VISIBLE);
                if (loggedInPlayer.hasHiResImage()) {
                    Log.i(TAG, "Logged on player has Hi-Res image");
                    loadImageAsync(imageView, loggedInPlayer.getHiResImageUrl());
                } else if (loggedInPlayer.hasIconImage()) {
                    Log.i(TAG, "Logged on player has Icon image");
                    loadImageAsync(imageView, loggedInPlayer.getIconImageUrl());
                } else {
                    Log.i(TAG, "Logged on player doesn't have Hi-Res image or icon");
                }
            } else {
                imageView.setVisibility(View.GONE);
                String errorMessage = "Current player is null, cannot retrieve profiel informations";
                Log.e(TAG, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Ion fetches the image off the main thread and calls back with either the bitmap or an
     * exception; on failure the view is hidden.
     */
    private void loadImageAsync(final CircularImageView imageView, String httpLink) {
        Ion.with(mBaseActivity).load(httpLink).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap result) {
                if (e == null) {
                    imageView.setImageBitmap(result);
                } else {
                    String errorMessage = "Error loading logged on player image";
                    Log.e(TAG, errorMessage);
                    imageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the error dialog on every call made before Init completes, not only the first.
     */
    private Boolean checkInit() {
        if (!mInit) {
            String errorMessage = "Google API Service not initialized";
            Log.e(TAG, errorMessage);
            BaseGameUtils.makeSimpleDialog(mBaseActivity, errorMessage).show();
        }
        return mInit;
    }

    /**
     * The OneSignal tag and analytics user property are updated only when a listener is set, so
     * with no listener the change is not recorded anywhere.
     */
    private void sendConnectionChanged(boolean isConnected) {
        if (mOnConnectedChangedListener != null) {
            OneSignal.getUser().addTag(Constants.ONESIGNAL_EVENT_LOGGEDIN, String.valueOf(isConnected));
            mFirebaseAnalyticsService.logUserProperty(Constants.FIREBASE_USERPROP_PLAY_LOGGEDIN, String.valueOf(isConnected));
            mOnConnectedChangedListener.onConnectedChanged(isConnected);
        }
    }

    /**
     * Unlike most methods, this one does not check Init first.
     */
    public String getCurrentPlayerId() {
        return Games.Players.getCurrentPlayerId(mGoogleApiClient);
    }

    public void setOnConnectedListener(GoogleAPIService.OnConnectedChanged listener) {
        mOnConnectedChangedListener = listener;
    }

    /**
     * Returns null when Init has not run; otherwise the multiplayer service decides who plays
     * next.
     */
    public String getNextParticipantId(TurnBasedMatch match) {
        if (!checkInit()) {
            return null;
        }
        return mMultiplayerAPIService.getNextParticipantId(match);
    }

    public void takeMultiplayerTurn(String nextParticipantId, String matchId, byte[] data, boolean showUI) {
        if (!checkInit()) {
            return;
        }
        mMultiplayerAPIService.takeTurn(nextParticipantId, matchId, data, showUI);
    }

    public void leaveMatch(String nextParticipantId, String participantId, String matchId, byte[] data, boolean showUI) {
        if (!checkInit()) {
            return;
        }
        mMultiplayerAPIService.leaveMatch(nextParticipantId, participantId, matchId, data, showUI);
    }

    public void rematch(TurnBasedMatch match) {
        if (!checkInit()) {
            return;
        }
        mMultiplayerAPIService.rematch(match);
    }

    public void startQuickMultiplayerGame() {
        if (!checkInit()) {
            return;
        }
        mMultiplayerAPIService.startQuickMultiplayerGame();
    }

    public void getOpenMultiplayerMatches(MultiplayerAPIService.OnMultiplayerOpenMatchCountLoaded listener) {
        if (!checkInit()) {
            return;
        }
        mMultiplayerAPIService.getOpenMultiplayerMatches(listener);
    }

    /**
     * Opens the game screen for the match; the status screen calls it when it is this player's turn.
     */
    public void startTurnbasedMatch(TurnBasedMatch match) {
        if (!checkInit()) {
            return;
        }
        mMultiplayerAPIService.startMatch(match);
    }

    /**
     * Callers ask from onCreate, before onStart connects: until the client is connected, the load
     * waits and onConnected runs it.
     */
    public void loadMatch(final String matchId, final ResultCallback<TurnBasedMultiplayer.LoadMatchResult> callback) {
        if (!checkInit()) {
            return;
        }
        // Wrapped in a Runnable so the same load can run now or be queued for onConnected.
        Runnable load = new Runnable() {
            @Override
            public void run() {
                Games.TurnBasedMultiplayer.loadMatch(mGoogleApiClient, matchId).setResultCallback(callback);
            }
        };
        // The check and the queueing share the lock that onConnected drains with, so a load queued
        // here is run by that drain and not added after it has finished.
        synchronized (mPendingLoads) {
            if (!isSignedIn()) {
                mPendingLoads.add(load);
                return;
            }
        }
        // Runs outside the lock, on the caller's thread, when the client is already connected.
        load.run();
    }

    /**
     * Finishes the match with its data and results; the winner's multiplayer achievement advances.
     */
    public void finishGame(String matchId, byte[] data, List<ParticipantResult> results, boolean showUI,
                           boolean isWinner, int activePlayers) {
        if (!checkInit()) {
            return;
        }
        mMultiplayerAPIService.finishGame(matchId, data, results, showUI);
        if (isWinner) {
            // activePlayers is the player count that picks the 2-, 3- or 4-player achievement.
            incrementMultiplayerAchievement(activePlayers);
        }
    }

    /**
     * Confirms the end of a match another player finished; the winner's achievement advances.
     */
    public void finishGame(String matchId, boolean isWinner, int players) {
        if (!checkInit()) {
            return;
        }
        mMultiplayerAPIService.finishGame(matchId);
        if (isWinner) {
            incrementMultiplayerAchievement(players);
        }
    }
}
