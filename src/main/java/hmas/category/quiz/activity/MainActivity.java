/*
 * Runs one single-player quiz round. The board of category buttons is built here and its questions
 * load on a background thread; a tap opens that button's question, and the result comes back
 * through ProcessQuestionResult, which updates the score, the board and the end-of-round state.
 * The question, board and joker services do the detailed work, while this activity keeps the
 * shared counters mScore, mCatsDone and mWrongAnswers and the last tapped ButtonTag. A round ends
 * when finished categories plus wrong answers reach six; the score is then stored through an
 * ORMLite DAO and submitted to the games service. Banner, interstitial and rewarded ads are
 * requested once consent checks allow it, and one rewarded video per round can cancel a wrong
 * answer.
 */
package hmas.category.quiz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.Dao;

import hmas.category.quiz.R;
import hmas.category.quiz.controls.MyViewFlipper;
import hmas.category.quiz.data.Question;
import hmas.category.quiz.data.ScoreEntry;
import hmas.category.quiz.events.IQuestionFinished;
import hmas.category.quiz.playservices.BaseGoogleAPIActivity;
import hmas.category.quiz.playservices.GoogleAPIConstants;
import hmas.category.quiz.services.DialogService;
import hmas.category.quiz.services.FacebookService;
import hmas.category.quiz.services.FirebaseAnalyticsService;
import hmas.category.quiz.services.JokerService;
import hmas.category.quiz.services.QuestionOverviewService;
import hmas.category.quiz.services.QuestionService;
import hmas.category.quiz.services.UpdateReminderService;
import hmas.category.quiz.util.ButtonTag;
import hmas.category.quiz.util.CategoryGroup;
import hmas.category.quiz.util.Constants;
import hmas.category.quiz.util.GoogleMobileAdsConsentManager;
import hmas.category.quiz.util.QuestionContextBase;

import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;

/**
 * ProcessQuestionResult is the IQuestionFinished callback for answered questions. The
 * question-mode back dialog also calls it directly, so an abandoned question takes the same path
 * as a wrong answer.
 */
public class MainActivity extends BaseGoogleAPIActivity implements IQuestionFinished {

    private AdView adView;

    private EditText userNameEditText;

    /**
     * Cached full-screen ads. Null means none is loaded or the last one was used, and the load
     * methods request a new ad only while the field is null.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedVideoAd;

    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Work handed to the background loading thread started at the end of onCreate.
     */
    private Runnable loadQuestions;
    /**
     * Running total. It is changed only by AddScore and AddScoreCatDone and is read for the
     * finished dialog, the stored entry, the games service and sharing.
     */
    private Integer mScore = 0;
    /**
     * mCatsDone plus mWrongAnswers decides when the round ends; a granted reward lowers
     * mWrongAnswers again.
     */
    private Integer mCatsDone = 0;
    private Integer mWrongAnswers = 0;
    /**
     * After one granted reward this is above zero, so askForRewardVideo makes no further offer.
     * The restart in showFinishedDialog creates a new instance, which starts again from zero.
     */
    private Integer mRewardVideoCount = 0;
    /**
     * Set when the reward offer opens and cleared on decline or when the video closes or fails;
     * while it is set, the end-of-round dialog is held back.
     */
    private boolean mRewardVideoPlaying = false;
    /**
     * Holds GameDisplayModeOverview or GameDisplayModeQuestion. It is switched together with the
     * flipper and chooses which back dialog appears.
     */
    private Integer mGameDisplayMode;
    /**
     * Stops a second question tap from opening another question before the current result has been
     * processed.
     */
    private Boolean mQuestionInProgress = false;
    private TextView mScoreView;
    /**
     * Tag of the last tapped question button. Result handling and the reward both reach the
     * question and its category group through it.
     */
    private ButtonTag<Button> mClickedButtonTag;
    private MyViewFlipper mFlip;
    private MyViewFlipper mFlipJoker;
    private TextView mJokerCountView;
    private QuestionService mQuestionService;
    private QuestionOverviewService mGuiService;
    private JokerService mJokerService;
    private DialogService mDialogService;
    private FacebookService mFacebookService;
    private FirebaseAnalyticsService mFirebaseAnalyticsService;

    /**
     * In-flight flags. A load call made while a request is pending returns at once instead of
     * starting a parallel request.
     */
    private boolean mRewardedVideoLoading = false;
    private boolean mInterstitialAdLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Container that receives the banner view created below.
        PercentRelativeLayout layout = findViewById(R.id.adLayout);


        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());

        // Consent is gathered asynchronously. The callback runs on error too, and decides from the
        // current consent state rather than from the error.
        googleMobileAdsConsentManager.gatherConsent(
                this,
                consentError ->
                {
                    if (consentError != null)
                        Log.w("CategoryQuiz", String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));

                    // Consent has been gathered.
                    if (googleMobileAdsConsentManager.canRequestAds()) {
                        // The load calls in this callback and the ones below can both run; the
                        // loading and cached checks in the ad loaders keep this from producing
                        // duplicate full-screen requests.
                        initializeMobileAdsSdk();
                        adView.loadAd(new AdRequest.Builder().build());
                        loadInterstitialAd();
                    }

                    if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
                        // Regenerate the options menu to include a privacy setting.
                        invalidateOptionsMenu();
                    }
                });

        // Attempts to load ads using consent obtained in the previous session.
        if (googleMobileAdsConsentManager.canRequestAds())
            initializeMobileAdsSdk();

        // Create the adView.
        adView = new AdView(this);
        // The ad unit id and the size both come from resources, so devices with different layouts
        // can get different banner formats.
        adView.setAdUnitId(getString(R.string.ad_id_banner));
        adView.setAdSize(getBannerSize());

        layout.addView(adView);

        // Start loading the ad in the background, with consent of the previous session only.
        AdRequest adRequest = new AdRequest.Builder().build();
        if (googleMobileAdsConsentManager.canRequestAds()) {
            adView.loadAd(adRequest);

            loadInterstitialAd();
            loadRewardedAd();
        }
        // Runs before the services are built; it does not depend on anything set up later in this
        // method.
        UpdateReminderService.loadLatestVersionNumber(this);

        googleApiService.Init(this, settings, true, false, false);





        mQuestionService = new QuestionService(this, this);
        mGuiService = new QuestionOverviewService(this);
        mJokerService = new JokerService(this);

        mDialogService = new DialogService(this);
        mFirebaseAnalyticsService = new FirebaseAnalyticsService(this);
        // Logged once per activity instance, so each restart from the finished dialog counts as a
        // new game.
        mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_SP_GAME_STARTED);

        mFacebookService = new FacebookService(this, mFirebaseAnalyticsService);
        // A round starts on the overview board, which decides the first back dialog.
        mGameDisplayMode = Constants.GameDisplayModeOverview;

        mScoreView = findViewById(R.id.tbScore);
        mScoreView.setText(mScore.toString());

        mJokerCountView = findViewById(R.id.tbJokerCount);
        // mJokerCountView must be found and mJokerService created before this call, because
        // setJokerCount reads both.
        setJokerCount();

        mFlip = findViewById(R.id.flip);
        mFlipJoker = findViewById(R.id.flipJoker);


        try {
            // Buttons are initialised on the UI thread before questions load. A failure is
            // recorded and swallowed so the activity still opens.
            mGuiService.InitButtons();
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

        // Question loading is wrapped so that failures on the background thread are recorded in
        // Crashlytics rather than escaping the thread.
        loadQuestions = new Runnable() {
            @Override
            public void run() {

                try {
                    mGuiService.InitQuestions();
                }
                catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }

            }
        };

        // Loading runs on its own named thread while the UI thread goes on to show the progress
        // dialog.
        new Thread(null, loadQuestions, "LoadQuestionBackGround").start();

        mGuiService.ShowProgressDialog();
    }


    /**
     * Starts the Mobile Ads SDK with an empty completion listener and then requests a rewarded ad.
     * It can run from both the consent callback and onCreate; the guard in loadRewardedAd lets
     * only one of those calls start a request.
     */
    private void initializeMobileAdsSdk() {

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener(){
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus){
            }

        });

        // Load an ad.
        loadRewardedAd();

    }



    // Reads the banner size to use from the resources.
    private AdSize getBannerSize() {

        AdSize adSize = null;
        // Maps an integer resource to a banner format: 1 gives BANNER, 2 gives FULL_BANNER, 3
        // gives LEADERBOARD. Any other value, such as 0, falls back to BANNER and logs a warning.
        int bannerSize = getResources().getInteger(R.integer.adBannerSize);

        switch (bannerSize) {
            case 1:
                adSize = AdSize.BANNER;
                break;
            case 2:
                adSize = AdSize.FULL_BANNER;
                break;
            case 3:
                adSize = AdSize.LEADERBOARD;
                break;
            default:
                adSize = AdSize.BANNER;
                Log.w("CategoryQuiz", "No AdSize specified");
        }

        return adSize;
    }


    /**
     * Keeps at most one interstitial cached and one request in flight. It returns at once when
     * either is present, so it can be called repeatedly.
     */
    public void loadInterstitialAd() {

        if (mInterstitialAdLoading)
            return;

        if (mInterstitialAd != null)
            return;

        // The flag is set before the asynchronous load. Both callbacks clear it, so a later call
        // can try again.
        mInterstitialAdLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.ad_id_game_over), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;
                        mInterstitialAdLoading = false;
                        Log.i("CategoryQuiz", "onAdLoaded");
                        // Both the dismissed and the failed callbacks drop the reference, so a
                        // used ad is never shown twice and the next loadInterstitialAd call can
                        // fetch a new one.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("CategoryQuiz", loadAdError.getMessage());

                        // A failed load clears both the ad and the flag, leaving the loader ready
                        // for a retry.
                        mInterstitialAd = null;
                        mInterstitialAdLoading = false;
                        String error =
                                String.format(
                                        Locale.US,
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(),
                                        loadAdError.getCode(),
                                        loadAdError.getMessage());

                    }
                });
    }

    /**
     * Same pattern as the interstitial loader: nothing happens while an ad is cached or a request
     * is pending.
     */
    private void loadRewardedAd() {

        if (mRewardedVideoAd != null || mRewardedVideoLoading)
            return;

        mRewardedVideoLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.ad_id_rewarded_video),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        Log.d("CategoryQuiz", loadAdError.getMessage());
                        mRewardedVideoAd = null;
                        mRewardedVideoLoading = false;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        // Once this is stored, askForRewardVideo can make its offer; until then
                        // wrong answers get no offer.
                        mRewardedVideoAd = rewardedAd;
                        Log.d("CategoryQuiz", "onAdLoaded");
                        mRewardedVideoLoading = false;
                    }
                });
    }


    /**
     * Called when leaving the activity.
     */
    @Override
    public void onPause() {
        // The banner is paused before the superclass pause and destroyed before the superclass
        // destroy, but resumed after the superclass resume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();

        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the start event to the games service helper created by the base activity.
        googleApiService.handleOnStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handler for the board's question buttons. It ignores taps while a question runs and ignores
     * buttons whose tag, question or category group is missing.
     */
    public void OnQuestionClick(View view) {

        if (mQuestionInProgress)
            return;

        mClickedButtonTag = (ButtonTag<Button>) view.getTag();

        if (mClickedButtonTag == null)
            return;

        Question question = mClickedButtonTag.question;
        if (question == null)
            return;

        QuestionContextBase<Button> questionContext = mClickedButtonTag.questionContext;
        if (questionContext == null)
            return;

        // The flag is set before any view change so that quick repeated taps cannot open two
        // questions.
        mQuestionInProgress = true;
        mFlip.setInAnimation(this, R.anim.push_up_in);
        mFlip.setOutAnimation(this, R.anim.push_up_out);

        // The question is filled in before the flipper shows it, and the timer starts only after
        // the view has switched.
        mQuestionService.InitQuestion(question, questionContext);

        // load the mFlip animation of the questions
        mFlip.showNext();
        mGameDisplayMode = Constants.GameDisplayModeQuestion;

        // load the animation of the joker area
        if (mFlipJoker != null)
            mFlipJoker.showNext();

        //start the mQuestionService timer
        mQuestionService.startQuestion();

    }

    public void OnAnswerClick(View view) {
        mQuestionService.OnAnswerClick(view);
    }

    /**
     * Ends a question, whether answered, timed out or abandoned. The timer stops before scoring,
     * and the board is flipped back afterwards so it shows the updated buttons.
     */
    @Override
    public void ProcessQuestionResult(int answerResult, int remainingTime, int givenAnswerId, int correctAnswerId, int questionId) {
        // Cleared first so the board accepts question taps again once it is back in view.
        mQuestionInProgress = false;

        mQuestionService.stopTimer();
        mQuestionService.dismissImages();
        setJokerCount();
        // The time bonus is the remaining seconds times POINTS_PER_SECOND; an abandoned question
        // passes 0 seconds and so earns no bonus.
        ProcessQuestionResultInternal(answerResult, remainingTime * Constants.POINTS_PER_SECOND);

        // load the mFlip animation of the overview
        mFlip.setInAnimation(this, R.anim.push_down_in);
        mFlip.setOutAnimation(this, R.anim.push_down_out);
        mFlip.showNext();
        mGameDisplayMode = Constants.GameDisplayModeOverview;

        // load the animation of the joker area
        if (mFlipJoker != null)
            mFlipJoker.showNext();
    }

    /**
     * Applies one result to the active button of the tapped category group. On a correct answer it
     * adds points and moves to the next button; on a wrong answer it counts the miss and may offer
     * a reward. Afterwards it checks for the end of the round.
     */
    private void ProcessQuestionResultInternal(int answerResult, int timeScore) {

        Button activeButton = mClickedButtonTag.questionContext.GetActiveButton();
        // Disabled so the question cannot be answered again; only rewardUser re-enables it.
        activeButton.setEnabled(false);

        if (answerResult == Constants.ANSWER_CORRECT) {

            activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_gradient_correct));
            AddScore(activeButton, timeScore);

            // Moves the group's active marker forward. A null result means the category is
            // complete.
            Button nextButton = mClickedButtonTag.questionContext.SetNextButtonActive();
            if (nextButton == null /* this was the last button */) {

                TextView categoryView = ((CategoryGroup) mClickedButtonTag.questionContext).GetCategoryView();
                categoryView.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_gradient_correct));
                // mCatsDone is raised before AddScoreCatDone, so the first finished category earns
                // one times the category bonus, the second two times, and so on.
                mCatsDone++;

                AddScoreCatDone(categoryView);

                googleApiService.onCategoryDone(mCatsDone);
            }
            // Receives the running total after all points for this answer, including any category
            // bonus.
            googleApiService.onCorrectAnswer(mScore);
        }
        else {
            activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_gradient_wrong));
            mWrongAnswers++;
            // This can set mRewardVideoPlaying, which must happen before the end check below so
            // that an open offer holds back the finished dialog.
            askForRewardVideo();
        }

        // A round has six outcomes: each finished category or wrong answer counts one.
        Integer gameQuestions = 6;

        // Example: 4 finished categories and 2 wrong answers make 6, so the dialog shows unless a
        // reward offer or video is active. In that case the cancel or dismiss callback repeats
        // this check later.
        boolean showDialog = (mCatsDone + mWrongAnswers == gameQuestions) && !mRewardVideoPlaying;
        if (showDialog)
            showFinishedDialog();
    }

    /**
     * Adds the button's face value and then the time bonus to mScore. Example: a button reading
     * 300 answered with 5 seconds left adds 300 plus five times POINTS_PER_SECOND. The button text
     * must parse as a plain integer.
     */
    private void AddScore(Button activeButton, int timeScore) {

        Integer pointsCurrentQuestion = Integer.parseInt(activeButton.getText().toString());
        pointsCurrentQuestion = mScore += pointsCurrentQuestion;

        pointsCurrentQuestion = mScore += timeScore;
        mScoreView.setText(pointsCurrentQuestion.toString());
    }

    /**
     * Adds mCatsDone times the catDonePoints string resource and writes the amount with a plus
     * sign on the category label. Example: if catDonePoints were 50, the third finished category
     * would add 150 and show "+150".
     */
    private void AddScoreCatDone(TextView categoryView) {

        Integer pointsPerCategory = mCatsDone * Integer.parseInt(getString(R.string.catDonePoints));
        Integer newScore = mScore += pointsPerCategory;

        mScoreView.setText(newScore.toString());

        String text = "+";
        text += pointsPerCategory.toString();

        categoryView.setText(text);
    }


    /**
     * Shows the JokerService count followed by "x". It is called at start-up and after every
     * question, so uses during a question appear once it ends.
     */
    private void setJokerCount() {
        if (mJokerCountView != null)
            mJokerCountView.setText(String.valueOf(mJokerService.mJokerCount) + "x");
    }


    /**
     * Each joker handler charges JokerService only when QuestionService reports that the joker was
     * applied to the current question.
     */
    public void OnJoker50Clicked(View view) {
        if (mQuestionService.Use50Joker())
            mJokerService.Joker50Pressed();
    }

    public void OnJokerTimeClicked(View view) {
        if (mQuestionService.UseTimerJoker())
            mJokerService.JokerTimerPressed();
    }


    public void OnJokerNextQuestionClicked(View view) {
        if (mQuestionService.UseNextQuestionJoker())
            mJokerService.JokerNextQuestionPressed();
    }



    /**
     * Only the first, non-repeated press of the back key opens a dialog and consumes the event;
     * every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (e.getRepeatCount() == 0) {
                    showBackDialog();
                    return true;
                }
        }
        return super.onKeyDown(keycode, e);
    }


    /**
     * Chooses the confirmation from mGameDisplayMode. On the board, yes leaves the game; during a
     * question, yes gives the question up.
     */
    private void showBackDialog() {

        if (mGameDisplayMode == Constants.GameDisplayModeOverview) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.game_back_dialog, findViewById(R.id.gameBackDialogLayout));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogLayout);
            builder.setTitle(R.string.game_back_header);
            builder.setPositiveButton(getString(R.string.dialog_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The interstitial is shown, if one is cached, before the activity
                            // finishes.
                            showInterstitialAd();
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
            builder.create().show();
        }
        else if (mGameDisplayMode == Constants.GameDisplayModeQuestion) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.question_back_dialog, findViewById(R.id.questionBackDialogLayout));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogLayout);
            builder.setTitle(R.string.question_back_header);
            builder.setPositiveButton(getString(R.string.dialog_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Treated as a wrong answer with no time left, so it counts as a miss,
                            // may bring a reward offer and can end the round.
                            ProcessQuestionResult(Constants.ANSWER_WRONG, 0,0,0,0);
                        }
                    })
                    .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                        }
                    });

            builder.create().show();
        }
    }

    /**
     * Shows a cached interstitial, then builds the end-of-round dialog with the score and an
     * editable name. Both buttons submit and store the score and remember the name; yes starts a
     * new round and no leaves.
     */
    private void showFinishedDialog() {

        showInterstitialAd();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.game_finished_dialog, findViewById(R.id.gameFinishedDialogLayout));


        userNameEditText = dialogLayout.findViewById(R.id.tbxUsername);
        String userNameString = readUserSettingsString(Constants.SETTINGS_HIGHSCORE_NAME);
        // A stored name that is empty is replaced by the default name resource before it is shown.
        if ("".equals(userNameString))
            userNameString = getString(R.string.default_username);

        userNameEditText.setText(userNameString);

        TextView scoreTextView = dialogLayout.findViewById(R.id.textViewFinishedScore);
        scoreTextView.setText(mScore.toString());


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);

        builder.setPositiveButton(getString(R.string.dialog_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restart the same activity
                        submitHighscoreToGoogle();
                        saveHighScore();
                        writeUserSettingsString(Constants.SETTINGS_HIGHSCORE_NAME, userNameEditText.getText().toString());
                        mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_SP_GAME_PLAY_AGAIN);

                        // Finishing and then starting the same intent gives a fresh instance, so
                        // every counter and flag begins at its initial value again.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitHighscoreToGoogle();
                        saveHighScore();
                        writeUserSettingsString(Constants.SETTINGS_HIGHSCORE_NAME, userNameEditText.getText().toString());
                        // Refers to the outer activity explicitly because this code runs inside an
                        // anonymous listener.
                        MainActivity.this.finish();
                    }
                });

        builder.create().show();
    }

    /**
     * Stores one row with the name, the current time, mScore and the mode chosen by the timer and
     * joker settings. Any failure is recorded and swallowed, so the dialog buttons still complete.
     */
    private void saveHighScore() {
        // The field is set only by showFinishedDialog, so before that dialog has existed nothing
        // is saved.
        if (userNameEditText == null)
            return;

        try {

            Dao<ScoreEntry, Integer> dao = getHelper().getHighscoreDao();

            ScoreEntry entry = new ScoreEntry();
            entry.name = userNameEditText.getText().toString();
            entry.date = new Date();
            entry.score = mScore;
            entry.scoremode = getHighScoreMode();
            dao.create(entry);

        }
        catch (SQLException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(Constants.LOG_NAME, ex.toString());

        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);

        }

    }

    // saves the highscore to google games
    private void submitHighscoreToGoogle() {
        // The leaderboard depends on the same two settings as the local score mode.
        String highScoreListId = getHighScoreListId();

        googleApiService.submitScore(mScore, highScoreListId);
    }

    /**
     * Maps the timer and joker settings to one of four local score modes. It must stay in step
     * with getHighScoreListId so local and online entries use the same split.
     */
    private int getHighScoreMode() {

        boolean useTimer = readUserSettingsBoolean(Constants.SETTINGS_USE_QUESTIONTIMER);
        boolean useJokers = readUserSettingsBoolean(Constants.SETTINGS_USE_JOKERS);

        if (useTimer && useJokers)
            return Constants.ScoreOptionBoth;
        if (useTimer && !useJokers)
            return Constants.ScoreOptionTimer;
        if (!useTimer && useJokers)
            return Constants.ScoreOptionJoker;
        else
            return Constants.ScoreOptionNone;
    }

    /**
     * The same four-way split as getHighScoreMode, returning leaderboard ids instead of local mode
     * numbers.
     */
    private String getHighScoreListId() {

        boolean useTimer = readUserSettingsBoolean(Constants.SETTINGS_USE_QUESTIONTIMER);
        boolean useJokers = readUserSettingsBoolean(Constants.SETTINGS_USE_JOKERS);

        if (useTimer && useJokers)
            return GoogleAPIConstants.ScoreOptionBoth;
        if (useTimer && !useJokers)
            return GoogleAPIConstants.ScoreOptionTimer;
        if (!useTimer && useJokers)
            return GoogleAPIConstants.ScoreOptionJoker;
        else
            return GoogleAPIConstants.ScoreOptionNone;
    }




    /**
     * Does nothing when no interstitial is cached. Errors from show are logged and recorded rather
     * than thrown, so the calling dialog code carries on.
     */
    private void showInterstitialAd()
    {
        try {
            if (mInterstitialAd != null) {
                mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_SP_INTERSTITIAL_DISPLAYED);
                mInterstitialAd.show(this);
            }
        }
        catch (Exception ex) {
            Log.e("CategoryQuiz", String.valueOf(ex.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Shows the cached rewarded ad. Its callback clears the reference and the playing flag, loads
     * the next ad and repeats the end-of-round check that the offer held back.
     */
    private void showRewardedVideo() {

        if (mRewardedVideoAd == null) {

            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            return;
        }

        final FullScreenContentCallback callback = new FullScreenContentCallback(){

            @Override
            public void onAdShowedFullScreenContent() {
                // Code to be executed when the ad showed the full screen content.
                Log.d("CategoryQuiz", "onAdShowedFullScreenContent");
                mRewardVideoPlaying = true;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Code to be executed when an ad failed to show the full screen content.
                Log.d("CategoryQuiz", "onAdFailedToShowFullScreenContent");
                // Same cleanup as after a closed video. The dismiss handler is reused so the next
                // video loads and the held-back end check still runs.
                mRewardedVideoAd = null;
                mRewardVideoPlaying = false;

                // As after a closed video: the next one is loaded and the skipped end-of-game
                // check runs.
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdDismissedFullScreenContent() {

                mRewardedVideoAd = null;
                mRewardVideoPlaying = false;

                // Code to be executed when the rewarded ad is closed.
                Log.d("CategoryQuiz", "onAdDismissedFullScreenContent");

                // Preload the next video ad.
                loadRewardedAd();

                Log.i("CategoryQuiz", "Rewarded Video CLOSED!");

                Integer gameQuestions = 6;
                // This check omits the playing flag because the flag was cleared just above.
                boolean showDialog = (mCatsDone + mWrongAnswers == gameQuestions);
                if (showDialog)
                    showFinishedDialog();
            }
        };
        // The callback is attached before show so that every full-screen event is received.
        mRewardedVideoAd.setFullScreenContentCallback(callback);

        try {
            mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_SP_REWARD_VIDEO_DISPLAYED);

            mRewardedVideoAd.show(this,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            Log.d("TAG", "The user earned the reward.");
                            rewardUser(rewardItem);
                        }
                    });
        }
        catch (Exception ex) {
            Log.e("CategoryQuiz", String.valueOf(ex.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(ex);
            // An exception from show is routed through the failure callback, so the playing flag
            // is cleared and the held-back end check still runs.
            callback.onAdFailedToShowFullScreenContent(new AdError(0, String.valueOf(ex.getMessage()), "CategoryQuiz"));
        }
    }

    /**
     * Undoes the last wrong answer. It lowers mWrongAnswers, resets and re-enables the button, and
     * swaps in an unused question when one exists.
     */
    private void rewardUser(RewardItem rewardItem) {

        if (rewardItem == null)
            return;

        // The user becomes eligible for a reward when the event triggers and the ad closes.
        mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_SP_REWARD_VIDEO_REWARDED);
        Log.i("CategoryQuiz", "Rewarded Video: REWARDED!");

        mDialogService.showDialog(getString(R.string.rewardVideoFinishedHeader),getString(R.string.rewardVideoFinished));

        // Example: 4 finished categories and 2 misses hold the end dialog while the video plays.
        // After this the misses fall to 1, so when the video closes the sum is 5 and play
        // continues.
        mWrongAnswers--;
        mRewardVideoCount++;

        // The button goes from the wrong colour back to the neutral question look so it can be
        // played again.
        Button activeButton = mClickedButtonTag.questionContext.GetActiveButton();
        activeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.question_gradient));

        try {
            Question currentQuestion = mClickedButtonTag.question;
            Question newQuestion = mClickedButtonTag.questionContext.GetNewQuestion(currentQuestion, Constants.MAX_IMAGE_QUESTION_COUNT);
            // The tag is given the new question so the next tap on this button opens it instead of
            // the one answered wrong; with no unused question left it keeps that one.
            if (newQuestion != null)
                mClickedButtonTag.question = newQuestion;
            activeButton.setEnabled(true);

        }
        catch (SQLException ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /*
        asks the user for a new reward video when the question result is wrong
    */
    private void askForRewardVideo() {

        if (mRewardedVideoAd == null)
            return;

        if (mRewardVideoCount > 0)
            return;

        if (readUserSettingsBoolean(Constants.SETTINGS_ASK_FOR_REWARD_VIDEO) == false)
            return;

        // Set before the dialog opens, so the end check that runs right after in
        // ProcessQuestionResultInternal skips the finished dialog. Yes leaves it set for the video
        // callbacks; a cancel clears it.
        mRewardVideoPlaying = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.askfor_rewardvideo_dialog, findViewById(R.id.askForRewardVideoDialogLayout));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        builder.setTitle(R.string.askForRewardVideoHeader);
        builder.setPositiveButton(getString(R.string.dialog_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRewardedVideo();
                    }
                })
                .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                // No, back and a tap outside all cancel the offer.
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Repeats the end-of-round check that was skipped while the offer was
                        // open.
                        mRewardVideoPlaying = false;
                        Integer gameQuestions = 6;
                        boolean showDialog = (mCatsDone + mWrongAnswers == gameQuestions);

                        if (showDialog)
                            showFinishedDialog();
                    }
                });

        builder.create().show();

    }


    /**
     * Shares the current running total, which may be taken mid-round.
     */
    public void onShareScoreClick(View view) {
        mFacebookService.postHighscore(mScore);
    }



}
