/*
 * Runs the app's start screen. It sets up the Google Play games sign-in, billing, messaging,
 * analytics and social helper services. It then either shows a once-per-version update dialog or
 * starts the usual rating and update reminders, and in both cases prepares the local question
 * database. Database setup goes through initDb, which calls initDatabase and then posts
 * updateDbDone to the UI thread; the dialog's views read the updateFinished and dbNeedsUpdate
 * flags those steps set. Sign-in changes arrive through onConnectedChanged and switch the header
 * buttons, and the public On...Click methods handle menu, sharing, store and help taps.
 */
package hmas.category.quiz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import hmas.category.quiz.R;
import hmas.category.quiz.data.DatabaseHelper;
import hmas.category.quiz.playservices.BaseGoogleAPIActivity;
import hmas.category.quiz.playservices.GoogleAPIService;
import hmas.category.quiz.services.BillingService;
import hmas.category.quiz.services.FacebookService;
import hmas.category.quiz.services.FirebaseAnalyticsService;
import hmas.category.quiz.services.NotificationService;
import hmas.category.quiz.services.RatingReminderService;
import hmas.category.quiz.services.SettingsService;
import hmas.category.quiz.services.UpdateReminderService;
import hmas.category.quiz.services.notification.MessagingService;
import hmas.category.quiz.util.Constants;

import java.sql.SQLException;

public class StartActivity extends BaseGoogleAPIActivity implements
        View.OnClickListener {
	/**
	 * Looked up in onCreate and resized to a square in each onStart, which the lifecycle always
	 * runs after onCreate.
	 */
	private Button multiplayerOpenGamesButton;

	private ProgressBar updateDbProgress;
	private TextView updateDbTextView;
	private Button dialogOKButton;
	/**
	 * Result of DatabaseHelper.initializeDataBase; it stays false if that call throws
	 * SQLException. When false, updateDbDone hides the status text instead of leaving the done
	 * message visible.
	 */
	private boolean dbNeedsUpdate;
	/**
	 * Set true only by updateDbDone on the UI thread; showUpdateInfo reads it to decide whether
	 * the OK button starts enabled and the done state is shown at once.
	 */
	private boolean updateFinished;
	private CheckBox updateCheckBox;
	private RatingReminderService mRatingReminderService;
	private FacebookService mFacebookService;
	private UpdateReminderService mUpdateReminderService;
	private BillingService mBillingService;
	private NotificationService mNotificationService;
	private MessagingService mMessagingService;
	private FirebaseAnalyticsService mFirebaseAnalyticsService;
	private int mOpenMatchCountOld = 0;

	/**
	 * Wraps initDatabase so it can run on a background thread (from showUpdateInfo) or the UI
	 * thread (from onCreate); any exception is printed and reported to Crashlytics instead of
	 * ending that thread.
	 */
	private Runnable initDb = new Runnable() {
		@Override
		public void run() {
			try {
				initDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	};

	/**
	 * Runs on the UI thread once database setup ends. The view fields are assigned only when the
	 * update dialog was built, so on the normal start path they are null and only updateFinished
	 * changes.
	 */
	private Runnable updateDbDone = new Runnable() {
		@Override
		public void run() {
			if (updateDbProgress != null) {
				updateDbProgress.setVisibility(View.GONE);
			}

			if (updateDbTextView != null) {
				updateDbTextView
						.setText(StartActivity.this.getString(R.string.updateDbDone));
				updateDbTextView.setTextColor(StartActivity.this
						.getResources().getColor(R.color.updateDB_text_done));
			}

			// Unlocks the OK button that the dialog's onShow disabled while setup was still
			// running.
			if (dialogOKButton != null) {
				dialogOKButton.setEnabled(true);
			}

			if (!dbNeedsUpdate) {
				if (updateDbTextView != null) {
					updateDbTextView.setVisibility(View.GONE);
				}
			}

			updateFinished = true;
		}
	};

	// region life cycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start);

		findViewById(R.id.sign_in_button).setOnClickListener(this);

		// Cleared before any database work starts, so the OK button stays locked until
		// updateDbDone runs.
		updateFinished = false;

		// Registered before Init so that connection changes raised from Init onward reach
		// toggleButtons and updateOpenMatchCount.
		googleApiService.setOnConnectedListener(onConnectedChanged);
		googleApiService.Init(this, settings, false, true, true);

		mUpdateReminderService = new UpdateReminderService(this);
		mBillingService = new BillingService(this);
		mBillingService.setOnBillingChangedListener(onBillingAvailabilityChanged);
		mNotificationService = new NotificationService(this);
		mMessagingService = new MessagingService(this);
		mFirebaseAnalyticsService = new FirebaseAnalyticsService(this);
		mFacebookService = new FacebookService(this, mFirebaseAnalyticsService);
		// Records the signed-in user property as false on each creation; nothing in this class
		// sets it to true.
		mFirebaseAnalyticsService.logUserProperty(
				Constants.FIREBASE_USERPROP_PLAY_LOGGEDIN,
				String.valueOf(false));

		updateBillingButtons();
		// Reads the launching intent, so a dynamic link can start a sign-in as soon as the screen
		// opens.
		handleDynamicLinks();

		multiplayerOpenGamesButton = findViewById(R.id.buttonMultiplayerOpenGames);

		// check if rating reminder should be started
		mRatingReminderService = new RatingReminderService(this);
		try {
			SettingsService.InitDefaultValues(this);
			SettingsService.CopyOldSettings(this);
			// showUpdateInfo returns true only when it displayed the dialog and started database
			// setup itself; then the reminders are skipped for this launch and initDb is not run a
			// second time.
			if (!showUpdateInfo()) {
				// The update reminder is tried only when the rating reminder did not start, so at
				// most one of the two is started here.
				if (!mRatingReminderService.StartRatingReminder())
					mUpdateReminderService.StartUpdateReminder();
				UpdateReminderService.loadLatestVersionNumber(this);
				// onCreate runs on the UI thread, so runOnUiThread executes initDb immediately and
				// the database is prepared before onCreate returns.
				runOnUiThread(initDb);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Thrown by getPackageInfo in showUpdateInfo; it is reported without a stack trace,
			// and neither the reminders nor initDb run for this launch.
			FirebaseCrashlytics.getInstance().recordException(e);
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The boolean result is not used; a failed check has already shown the recovery dialog or
		// finished the activity.
		checkPlayServices();
		// Checked on every resume, so a notification that brings the app forward is handled, not
		// only the one that created it.
		if (mMessagingService.isStartedFromMessage()) {
			mMessagingService.handleRemoteMessageIntent();
		}
		updateBillingButtons();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Repeated on each start because the posted resize depends on the button's measured
		// height.
		resizeMultiplayerOpenGamesButton();
		googleApiService.handleOnStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		googleApiService.handleOnStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	// endregion

	// region events
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
									Intent data) {
		// Cancelling the Play Services recovery closes the start screen. Every recovery result
		// returns here without reaching super.
		if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES) {
			if (responseCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this,
						"Google Play Services must be installed.",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			return;
		}
		if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES && responseCode == Activity.RESULT_OK) {
			try {
				updateBillingButtons();
			} catch (Exception e) {
				e.printStackTrace();
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}

		super.onActivityResult(requestCode, responseCode, data);
	}
	// endregion events

	// region GooglePlayService
	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, show an error dialog for recoverable errors or finish the
	 * activity otherwise.
	 */
	private boolean checkPlayServices() {
		// Maps the availability result to three outcomes: SUCCESS returns true; a user-recoverable
		// code, such as an outdated services install, shows the error dialog and returns false;
		// any other code shows a toast, closes the screen and also returns false.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				showGooglePlayErrorDialog(resultCode);
			} else {
				Toast.makeText(this, "This device is not supported.",
						Toast.LENGTH_LONG).show();
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Called by GoogleAPIService whenever the sign-in connection changes; refreshes the header
	 * buttons for the new state.
	 */
	GoogleAPIService.OnConnectedChanged onConnectedChanged = new GoogleAPIService.OnConnectedChanged() {
		@Override
		public void onConnectedChanged(boolean isNowConnected) {
			toggleButtons(isNowConnected);
			updateOpenMatchCount();
		}
	};
	/**
	 * Called by BillingService when billing availability changes; the flag is not read, the
	 * buttons are simply refreshed.
	 */
	BillingService.OnBillingAvailabilityChanged onBillingAvailabilityChanged = new BillingService.OnBillingAvailabilityChanged() {
		@Override
		public void billingChanged(boolean available) {
			updateBillingButtons();
		}
	};
	// endregion GooglePlayService

	// region Database
	private void initDatabase() {
		// Runs on whichever thread called initDb and touches views only through updateDbDone,
		// which is posted to the UI thread.
		DatabaseHelper dbHelper = new DatabaseHelper(this);

		try {
			// On SQLException the flag keeps its previous value and updateDbDone still runs, so
			// the dialog's OK button is unlocked after a failure too.
			dbNeedsUpdate = dbHelper.initializeDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		runOnUiThread(updateDbDone);
	}
	// endregion Database

	// region Update info
	private boolean showUpdateInfo() throws PackageManager.NameNotFoundException {
		// The version code makes the preference key per release: with versionCode 42 the key is
		// "UpdateInfo_42", so a newer build shows the dialog again even after an older one was
		// dismissed for good.
		final int CURRENT_VERSION_CODE = getPackageManager().getPackageInfo(
				getPackageName(), 0).versionCode;

		// Without settings no choice can be remembered, so the dialog is skipped and onCreate
		// takes the normal path.
		if (settings == null) {
			return false;
		}

		if (settings.getBoolean("UpdateInfo_" + CURRENT_VERSION_CODE, false)) {
			return false;
		}

		// Setup starts before the dialog is built. Its updateDbDone step is posted to the UI
		// thread, which stays busy in onCreate until this method returns, so the view fields below
		// are assigned before that step reads them.
		new Thread(null, initDb, "InitDatabaseInBackground").start();

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.update_popup,
				findViewById(R.id.updateInfoLayout));

		updateCheckBox = layout.findViewById(R.id.chkBoxUpdatePopup);
		updateDbProgress = layout
				.findViewById(R.id.progressBarDbUpdate);
		updateDbTextView = layout.findViewById(R.id.textViewUpdateDb);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		// The OK button always closes the dialog; saveUpdateInfoStatus decides whether the choice
		// is stored.
		builder.setPositiveButton(getString(R.string.dialog_ok),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							saveUpdateInfoStatus();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							FirebaseCrashlytics.getInstance().recordException(e);
						}
					}
				});


		final AlertDialog dialog = builder.create();
		// The positive button exists only once the dialog is shown, so it is captured here rather
		// than right after create.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				dialogOKButton = ((AlertDialog) dialog)
						.getButton(DialogInterface.BUTTON_POSITIVE);
				dialogOKButton.setEnabled(updateFinished);
			}
		});

		// If setup already finished, the done state is applied directly, since updateDbDone will
		// not run again.
		if (updateFinished) {
			updateDbProgress.setVisibility(View.GONE);
			updateDbTextView.setText(getString(R.string.updateDbDone));
			updateDbTextView.setTextColor(getResources().getColor(
					R.color.updateDB_text_done));
		}

		dialog.show();
		return true;
	}

	private void saveUpdateInfoStatus() throws PackageManager.NameNotFoundException {
		// Only a checked box stores the per-version flag; unchecked, the same dialog appears on
		// the next launch of this version.
		if (!updateCheckBox.isChecked()) {
			return;
		}

		if (settings == null) {
			return;
		}

		final int CURRENT_VERSION_CODE = getPackageManager().getPackageInfo(
				getPackageName(), 0).versionCode;

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("UpdateInfo_" + CURRENT_VERSION_CODE, true);

		// commit writes synchronously on the UI thread; its boolean result is not checked.
		editor.commit();
	}
	// endregion Update info

	// region Main Menu Onclick
	public void OnMenuClick(View view) {
		// buttonId and view.getId() hold the same value; any other view id does nothing.
		int buttonId = view.getId();
		if (view.getId() == R.id.buttonQuickStartGame) {
			mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_SP_QUICKSTART);
			startActivity(new Intent(this, MainActivity.class));
		} else if (buttonId == R.id.buttonStartGame) {
			mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_SP_START);
			Intent intent = new Intent(this, ChooseCategoryActivity.class);
			// NO_HISTORY drops the category screen from the back stack once the user leaves it, so
			// Back from a later screen returns here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		} else if (buttonId == R.id.buttonOptions) {
			mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_OPTIONS);
			Intent intent = new Intent(this, PreferencesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		} else if (buttonId == R.id.buttonHighscore) {
			mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_LOCAL_HIGHSCORE);
			startActivity(new Intent(this, HighscoreActivity.class));
		}
	}

	public void OnFacebookClick(View v) {
		// Defaults to the web page and switches to the app's link form only when the Facebook app
		// package is installed and enabled.
		Uri uri = Uri
				.parse("https://www.facebook.com/categoryquiz");

		boolean facebookAppEnabled = false;
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					"com.facebook.katana", 0);
			if (ai.enabled) {
				uri = Uri
						.parse("fb://facewebmodal/f?href=https://www.facebook.com/categoryquiz");
				facebookAppEnabled = true;
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}

		// If the intent cannot be started, for example when no activity handles the app link, the
		// web address is tried once more, but only when the app form was used; that retry is not
		// itself caught.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			crashlytics.recordException(e);

			if (facebookAppEnabled) {
				crashlytics.log("Error opening facebook app");
				crashlytics.log("Try to open facebook in browser");

				Uri browserUri = Uri
						.parse("https://www.facebook.com/categoryquiz");
				startActivity(new Intent(Intent.ACTION_VIEW, browserUri));
			}
		}
	}

	public void onShareScoreClick(View view) {
		mFacebookService.postHighscore(2000);
	}

	public void OnShareClick(View v) {
		// Shares the store URL string as plain text through a chooser, so the user picks the
		// target app.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_market_url));
		startActivity(Intent.createChooser(sharingIntent,
				"Select an action for sharing"));
	}

	public void OnHighscoreImageClick(View v) {
		mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_PLAY_HIGHSCORE);
		googleApiService.showHighscore();
	}

	public void OnAwardImageClick(View v) {
		mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_PLAY_ACHIEVEMENTS);
		googleApiService.showAchievements();
	}

	public void OnPlayerImageClick(View v) {
		mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_PLAY_PLAYER_PROFILE);
		googleApiService.showPlayerProfile();
	}

	public void OnLogoutImageClick(View v) {
		mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_PLAY_LOGOUT);
		googleApiService.Logout();
	}

	public void OnQuestionImageClick(View view) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.help_popup,
				findViewById(R.id.helpInfoLayout));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setTitle(R.string.helpHeader);
		builder.setPositiveButton(getString(R.string.dialog_ok),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();
	}

	public void OnContactClick(View view) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// EXTRA_EMAIL takes a String array, even for a single recipient.
		sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mailAddress)});
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " (Android)");
		// The body resource is a format string that receives the app name.
		sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mailToDeveloperBody, getString(R.string.app_name)));
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.mailToDeveloperIntentName)));
	}

	public void OnMarketClick(View view) {
		// A failure, such as no app handling the market scheme, is logged and reported instead of
		// crashing.
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://search?q=pub:example_publisher"));
			startActivity(i);
		} catch (Exception e) {
			Log.e("CategoryQuiz",
					"Error opening android market: " + e.getMessage());
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the sign-in button is given this listener in onCreate; the other buttons call the
		// public On... methods.
		if (v.getId() == R.id.sign_in_button) {
			mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_PLAY_LOGIN);
			googleApiService.Login();
		}
	}
	// endregion Main Menu Onclick

	// region Other games
	public void onEuro2016Click(View v) {
		// Each store link follows the same pattern: log its analytics event, open the details
		// page, and report a failure to start it.
		try {
			mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_OTHERGAMES_EURO2016);

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=at.bs.euro2016"));
			startActivity(i);
		} catch (Exception e) {
			Log.e("CategoryQuiz",
					"Error opening android market (euro2016): " + e.getMessage());
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	public void onGeoQuizClick(View v) {
		try {
			mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_OTHERGAMES_GEOQUIZ);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=at.bs.geo"));
			startActivity(i);
		} catch (Exception e) {
			Log.e("CategoryQuiz",
					"Error opening android market (geo quiz): " + e.getMessage());
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	public void onUsaGeoQuizClick(View v) {
		try {
			mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_OTHERGAMES_USA_GEOQUIZ);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=at.bs.usa.geo"));
			startActivity(i);
		} catch (Exception e) {
			Log.e("CategoryQuiz",
					"Error opening android market (geo quiz): " + e.getMessage());
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
	// endregion Other games

	// region Helper Methods
	private void resizeMultiplayerOpenGamesButton() {
		// Posting defers the work until the button has been laid out, so getMeasuredHeight returns
		// its real height instead of 0.
		multiplayerOpenGamesButton.post(new Runnable() {

			@Override
			public void run() {
				int size = multiplayerOpenGamesButton.getMeasuredHeight();

				// Width is set to the height to make the button square, e.g. a 48-pixel-high
				// button becomes 48 by 48. These params replace the inflated ones, so only the
				// right-alignment rule below remains.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						size, size);

				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				multiplayerOpenGamesButton.setLayoutParams(params);
			}
		});
	}

	private void handleDynamicLinks() {
		// The listeners are bound to this activity, so they are removed when it stops and never
		// fire on a stopped screen.
		FirebaseDynamicLinks.getInstance()
				.getDynamicLink(getIntent())
				.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
					@Override
					public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
						Uri deepLink = null;
						// The link data is null when the app was not opened from a dynamic link,
						// and then nothing happens.
						if (pendingDynamicLinkData != null) {
							deepLink = pendingDynamicLinkData.getLink();
						}

						if ((deepLink != null)) {
							String lastPath = deepLink.getLastPathSegment();
							// Only a link whose last path segment is exactly "playlogin" starts
							// sign-in; a link ending in /playlogin/extra has last segment "extra"
							// and is ignored.
							if ("playlogin".equals(lastPath)) {
								googleApiService.Login();
							}
						}
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
						crashlytics.recordException(e);
						crashlytics.log("getDynamicLink:onFailure");
						Log.w("CategoryQuiz", "getDynamicLink:onFailure", e);
					}
				});
	}

	private void toggleButtons(boolean isSignedIn) {
		// Signed in shows the player, highscore, award and logout images and hides sign-in and
		// help; signed out does the reverse.
		if (isSignedIn) {
			findViewById(R.id.sign_in_button).setVisibility(View.GONE);
			findViewById(R.id.questionImage).setVisibility(View.GONE);

			findViewById(R.id.playerImage).setVisibility(View.VISIBLE);
			findViewById(R.id.highscoreImage).setVisibility(View.VISIBLE);
			findViewById(R.id.awardImage).setVisibility(View.VISIBLE);
			findViewById(R.id.logoutImage).setVisibility(View.VISIBLE);

			// The multiplayer layout is INVISIBLE in both states, so it keeps its space in the
			// layout without being shown.
			findViewById(R.id.layoutButtonMultiplayer).setVisibility(
					View.INVISIBLE);
		} else {
			findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
			findViewById(R.id.questionImage).setVisibility(View.VISIBLE);

			findViewById(R.id.playerImage).setVisibility(View.GONE);
			findViewById(R.id.highscoreImage).setVisibility(View.GONE);
			findViewById(R.id.awardImage).setVisibility(View.GONE);
			findViewById(R.id.logoutImage).setVisibility(View.GONE);

			findViewById(R.id.layoutButtonMultiplayer).setVisibility(
					View.INVISIBLE);
		}
	}

	private void updateBillingButtons() {
	}

	private void updateOpenMatchCount() {

	}

	// endregion
}
