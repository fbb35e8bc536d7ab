/*
 * Runs the multiplayer start screen for turn-based matches. It enables the four match buttons only
 * while the Google API service reports a connection and the device is online. A square badge
 * button shows the number of open matches. Connection changes and every match or invitation
 * callback all lead to updateOpenMatchCount, whose asynchronous result updates the badge and
 * vibrates when the number grows. Menu clicks record a OneSignal tag and a Firebase event, then
 * hand off to googleApiService, which is inherited from BaseGoogleAPIActivity together with
 * settings.
 */
package hmas.category.quiz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.onesignal.OneSignal;

import hmas.category.quiz.R;
import hmas.category.quiz.playservices.BaseGoogleAPIActivity;
import hmas.category.quiz.playservices.GoogleAPIService;
import hmas.category.quiz.playservices.MultiplayerAPIService;
import hmas.category.quiz.services.ConnectionService;
import hmas.category.quiz.services.FirebaseAnalyticsService;
import hmas.category.quiz.services.NotificationService;
import hmas.category.quiz.util.Constants;

public class MultiplayerStartActivity extends BaseGoogleAPIActivity
        implements OnTurnBasedMatchUpdateReceivedListener, OnInvitationReceivedListener {

    private ConnectionService mConnectionService;
    private FirebaseAnalyticsService mFirebaseAnalyticsService;
    private NotificationService mNotificationService;

    private Button multiplayerOpenGamesButton;
    private Button mHelpButton;

    /**
     * Last count shown on the badge, kept only to detect growth. Because it starts at 0, any
     * non-zero first load vibrates: 0 to 2 vibrates, 2 to 1 does not, and 1 to 3 does.
     */
    private int mOpenMatchCountOld = 0;


    /**
     * Called by the service on connect and on disconnect. It refreshes button states and requests
     * a fresh count in both cases.
     */
    GoogleAPIService.OnConnectedChanged onConnectedChanged = new GoogleAPIService.OnConnectedChanged() {
        @Override
        public void onConnectedChanged(boolean connected) {
            toggleButtons(connected);
            updateOpenMatchCount();
        }
    };

    MultiplayerAPIService.OnMultiplayerOpenMatchCountLoaded onMultiplayerOpenMatchCountLoaded = new MultiplayerAPIService.OnMultiplayerOpenMatchCountLoaded() {
        @Override
        public void onOpenMatchCountLoaded(int count) {
            // The count is converted to a String because setText with an int would treat it as a
            // string resource ID.
            multiplayerOpenGamesButton.setText(String.valueOf(count));
            if (count > mOpenMatchCountOld)
                mNotificationService.shortVibration();

            // Stored after the comparison, so a repeated equal count does not vibrate again.
            mOpenMatchCountOld = count;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_start);

        multiplayerOpenGamesButton = findViewById(R.id.buttonMultiplayerOpenGames);
        mHelpButton = findViewById(R.id.buttonHelp);


        mFirebaseAnalyticsService = new FirebaseAnalyticsService(this);
        mNotificationService = new NotificationService(this);

        // The listener is attached before Init is called.
        googleApiService.setOnConnectedListener(onConnectedChanged);
        googleApiService.Init(this, this.settings, true, true, true);

        mConnectionService = new ConnectionService(this);
    }

    /**
     * Dispatches on the clicked view's ID. Each branch sets a OneSignal tag to "true" and logs the
     * matching Firebase event before calling the service. The list button and the badge open the
     * same games view. Any other ID does nothing.
     */
    public void OnMenuClick(View view) {

        int buttonId = view.getId();
            if (buttonId == R.id.buttonStartMultiplayerGame) {
                OneSignal.getUser().addTag(Constants.ONESIGNAL_EVENT_MP_START, String.valueOf(true));
                mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_MP_START);
                googleApiService.showMultiplayerPlayerSelection();
                return;
            }
            else if (buttonId == R.id.buttonQuickStartMultiplayerGame) {
                OneSignal.getUser().addTag(Constants.ONESIGNAL_EVENT_MP_QUICKSTART, String.valueOf(true));
                mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_MP_QUICKSTART);
                googleApiService.startQuickMultiplayerGame();
                return;
            }
            else if (buttonId == R.id.buttonMyMultiplayerGames
                    || buttonId == R.id.buttonMultiplayerOpenGames) {
                OneSignal.getUser().addTag(Constants.ONESIGNAL_EVENT_MP_OPEN_GAMES, String.valueOf(true));
                mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_MP_OPEN_GAMES);
                googleApiService.showMyMultiplayerGames();
            }

    }

    public void onHelpClick(View view) {
        //Инициализация
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The popup layout is inflated against the helpInfoLayout view found in this activity.
        final View layout = inflater.inflate(R.layout.help_popup_multiplayer, findViewById(R.id.helpInfoLayout));

        //Диалог справки по мультиплееру
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(layout);
        dialog.setTitle(R.string.helpMultiplayerHeader);
        // The listener body is empty, so OK only closes the dialog.
        dialog.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        //Отображаем диалоговое сообщение
        dialog.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Play Services availability is checked on every resume. The boolean result is not used
        // here.
        checkPlayServices();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both resizes are posted to run after layout, and the service's start handling runs
        // afterwards on every start.
        resizeMultiplayerOpenGamesButton();
        resizeHelpButton();
        googleApiService.handleOnStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
        googleApiService.handleOnStop();
    }

    /**
     * Returns true only for SUCCESS. A recoverable error shows the base class's dialog. Any other
     * error shows a toast and closes the activity.
     */
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                showGooglePlayErrorDialog(status);
            } else {
                Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * The four buttons are enabled only when the service reports connected and ConnectionService
     * also finds an internet connection. Otherwise all four are disabled.
     */
    private void toggleButtons(boolean toggle){

        boolean isConnected = mConnectionService.checkInternetConnection();

        if (toggle && isConnected) {

            findViewById(R.id.buttonStartMultiplayerGame).setEnabled(true);
            findViewById(R.id.buttonQuickStartMultiplayerGame).setEnabled(true);
            findViewById(R.id.buttonMyMultiplayerGames).setEnabled(true);
            findViewById(R.id.buttonMultiplayerOpenGames).setEnabled(true);

        } else {
            findViewById(R.id.buttonStartMultiplayerGame).setEnabled(false);
            findViewById(R.id.buttonQuickStartMultiplayerGame).setEnabled(false);
            findViewById(R.id.buttonMyMultiplayerGames).setEnabled(false);
            findViewById(R.id.buttonMultiplayerOpenGames).setEnabled(false);
        }
    }

    private void resizeMultiplayerOpenGamesButton() {
        // Deferred with post so the button has been measured. It then replaces the XML layout
        // params with a square, aligned right and centered vertically. For example, a measured
        // height of 120 px gives a 120×120 button. Any other rules set in XML are dropped.
        multiplayerOpenGamesButton.post(new Runnable() {
            @Override
            public void run() {
                int h = multiplayerOpenGamesButton.getMeasuredHeight();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(h, h);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                multiplayerOpenGamesButton.setLayoutParams(layoutParams);
            }
        });
    }

    private void resizeHelpButton() {
        mHelpButton.post(new Runnable() {
            @Override
            public void run() {
                int h = mHelpButton.getMeasuredHeight();
                // Same squaring as the badge, using PercentRelativeLayout params and keeping only
                // right alignment.
                PercentRelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(h, h);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mHelpButton.setLayoutParams(layoutParams);
            }
        });
    }

    private void updateOpenMatchCount(){
        // The count arrives later through onMultiplayerOpenMatchCountLoaded and does not return
        // from here.
        googleApiService.getOpenMultiplayerMatches(onMultiplayerOpenMatchCountLoaded);
    }

    /**
     * This and the three callbacks below ignore their arguments and only request a fresh
     * open-match count.
     */
    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch turnBasedMatch) {
        updateOpenMatchCount();
    }

    @Override
    public void onTurnBasedMatchRemoved(String s) {
        updateOpenMatchCount();
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        updateOpenMatchCount();
    }

    @Override
    public void onInvitationRemoved(String s) {
        updateOpenMatchCount();
    }
}
