/*
 * Runs a single quiz question on screen: it fills four shuffled answer buttons, optionally counts
 * down 30 seconds, evaluates the tapped answer and reports the outcome through IQuestionFinished.
 * After InitQuestion, startQuestion unlocks clicks and starts the countdown. A tap then passes
 * through two java.util.Timer phases, evaluation and answer display, while a timeout goes straight
 * to the display phase. Their callbacks hop to the UI thread before touching views. The pressed
 * button, given and correct answers and mResultCode are shared across these phases and reset per
 * question.
 */
package hmas.category.quiz.services;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.Dao;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.data.Answer;
import hmas.category.quiz.data.Question;
import hmas.category.quiz.events.IQuestionFinished;
import hmas.category.quiz.util.Constants;
import hmas.category.quiz.util.QuestionContextBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QuestionService {

    /**
     * Answer buttons in the shuffled order used for the current question; rebuilt by each
     * InitQuestion.
     */
    private ArrayList<Button> mAnswerButtons;
    private Button mBtnAnswerA, mBtnAnswerB, mBtnAnswerC, mBtnAnswerD;
    private TextView mQuestionTextview;
    private FrameLayout mQuestionImageLayout;
    private Question mQuestion;
    private Button mCorrectButton;
    /**
     * Set only by OnAnswerClick. The evaluation phase colours it, and a timeout skips that phase,
     * so it is never read without a tap.
     */
    private Button pressedButton;
    private CountDownTimer mCountDownTimer;
    private SoundService mSoundService;
    private Timer mTimer;
    private ProgressBar mTimerProgressBar;
    private TextView mTimerTextView;
    private BaseActivity mActivity;
    private IQuestionFinished mQuestionFinished;
    private QuestionContextBase mQuestionContext;
    private Answer givenAnswer, correctAnswer;
    /**
     * Constants.ANSWER_CORRECT or ANSWER_WRONG once an outcome is known; reset to -1 after
     * reporting.
     */
    private int mResultCode;
    /**
     * True from InitQuestion until startQuestion and again after the first tap, so a second tap,
     * or a tap before the question starts, is dropped.
     */
    private Boolean mIgnoreClicks = false;
    private ImageView questionImageView;
    private ImageView largeQuestionImageView;
    private Dialog mLargeImageDialog;
    /**
     * Keeps the large bitmap from being decoded more than once per question; cleared in
     * initQuestionControls.
     */
    private Boolean mLargeImageSet = false;

    /**
     * Second step after a tap, run on the UI thread once the evaluation delay ends. It colours the
     * pressed button, optionally marks the correct one and plays the sound. It then stops the
     * repeating evaluation timer before starting the display phase; without the cancel, the
     * fixed-period Timer would fire this again after each delay.
     */
    private Runnable timerElapsedClickAction = new Runnable() {
        @Override
        public void run() {
            if (givenAnswer != null && givenAnswer.isCorrect) {
                pressedButton.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.answer_gradient_correct));
                mResultCode = Constants.ANSWER_CORRECT;
            } else {
                pressedButton.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.answer_gradient_wrong));
                mResultCode = Constants.ANSWER_WRONG;
                if (mActivity.readUserSettingsBoolean(Constants.SETTINGS_DISPLAY_CORRECT_ANSWER)) {
                    mCorrectButton.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.answer_gradient_correct));
                }
            }

            playSound(mResultCode);

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            runTimer(true);
        }
    };

    /**
     * Final step on the UI thread after the display delay. It stops the repeating timer and hands
     * the result, seconds left and ids to the listener, then resets mResultCode so a stale outcome
     * is not reused.
     */
    private Runnable timerElapsedWaitForFinishAction = new Runnable() {
        @Override
        public void run() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            // Whole seconds read from the timer text, and 0 for a wrong answer.
            int secondsLeft = getSecondsLeft();

            // -1 marks a timeout, where no button was pressed.
            int givenAnswerId = -1;
            if (givenAnswer != null) {
                givenAnswerId = givenAnswer.id;
            }
            if (mQuestionFinished != null) {
                mQuestionFinished.ProcessQuestionResult(mResultCode, secondsLeft, givenAnswerId, correctAnswer.id, mQuestion.id);
            }

            mResultCode = -1;
        }
    };

    /**
     * Looks up all views once. The timer widgets are hidden when the question timer setting is
     * off; startQuestion reads that setting again.
     */
    public QuestionService(BaseActivity activity, IQuestionFinished questionFinished) {
        mActivity = activity;
        mQuestionFinished = questionFinished;
        mSoundService = new SoundService(mActivity);

        mTimerProgressBar = mActivity.findViewById(R.id.progressBarTimer);
        mTimerTextView = mActivity.findViewById(R.id.textViewTimer);
        if (mActivity.readUserSettingsBoolean(Constants.SETTINGS_USE_QUESTIONTIMER)) {
            mTimerProgressBar.setVisibility(View.VISIBLE);
            mTimerTextView.setVisibility(View.VISIBLE);
        } else {
            mTimerProgressBar.setVisibility(View.GONE);
            mTimerTextView.setVisibility(View.GONE);
        }

        mBtnAnswerA = mActivity.findViewById(R.id.btnAnswerA);
        mBtnAnswerB = mActivity.findViewById(R.id.btnAnswerB);
        mBtnAnswerC = mActivity.findViewById(R.id.btnAnswerC);
        mBtnAnswerD = mActivity.findViewById(R.id.btnAnswerD);
        mQuestionTextview = mActivity.findViewById(R.id.textViewQuestion);
        mQuestionImageLayout = mActivity.findViewById(R.id.questionImageLayout);
        // Must run before largeQuestionImageView is looked up, since that view lives inside the
        // dialog's layout.
        initQuestionImageDialog();
        questionImageView = mActivity.findViewById(R.id.questionImageView);
        largeQuestionImageView = mLargeImageDialog.findViewById(R.id.largeQuestionImageView);
        // Tapping the thumbnail opens the full-screen dialog; the bitmap is decoded only on the
        // first tap per question.
        questionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLargeImage(mQuestion);
                mLargeImageDialog.show();
            }
        });
    }

    public void InitQuestion(Question question, QuestionContextBase questionContext) {
        // Clicks stay blocked until startQuestion, so the screen can be filled without early taps.
        mIgnoreClicks = true;
        givenAnswer = null;
        mQuestion = question;
        mQuestionContext = questionContext;

        // Counts the display in the database; a failure is logged and the question is still shown.
        try {
            Dao<Question, Integer> qDao = mActivity.getHelper().getQuestionDao();
            question.displayCount++;
            qDao.update(question);
        } catch (SQLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        mQuestionTextview.setText(question.value);

        // Answers are taken in the question's own order but land on buttons in shuffled order, so
        // the correct answer's position varies.
        mAnswerButtons = GetRandomButtons();

        Iterator<Answer> answers = question.answers.iterator();

        InitButton(mAnswerButtons.get(0), answers);
        InitButton(mAnswerButtons.get(1), answers);
        InitButton(mAnswerButtons.get(2), answers);
        InitButton(mAnswerButtons.get(3), answers);

        initQuestionControls(question);
    }

    public void startQuestion() {
        if(mActivity.readUserSettingsBoolean(Constants.SETTINGS_USE_QUESTIONTIMER)) {
            startTimer();
        } else
        {
            // Without the timer the text reads 0, which getSecondsLeft later reports as zero
            // seconds left.
            mTimerTextView.setText("0");
        }
        mIgnoreClicks = false;
    }

    public void stopTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Counts down 30 s in 1 s ticks, writing whole seconds to the text and the bar; the bar starts
     * at 30 to match.
     */
    private void startTimer() {
        mTimerProgressBar.setProgress(30);
        mCountDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast binds before the division, so e.g. 17400 ms left becomes 17.
                int progress = (int) millisUntilFinished / 1000;
                mTimerTextView.setText(Integer.toString(progress));
                mTimerProgressBar.setProgress(progress);
            }

            @Override
            public void onFinish() {
                mCountDownTimer.cancel();
                mTimerProgressBar.setProgress(0);
                mTimerTextView.setText("0");
                DeactivateButtons();
                mResultCode = Constants.ANSWER_WRONG;
                if (mActivity.readUserSettingsBoolean(Constants.SETTINGS_DISPLAY_CORRECT_ANSWER)) {
                    mCorrectButton.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.answer_gradient_correct));
                }
                if (mLargeImageDialog != null && mLargeImageDialog.isShowing()) {
                    mLargeImageDialog.dismiss();
                }
                runTimer(true);
            }
        }.start();
    }

    /**
     * Removes the correct button from a shuffled list of all four, then disables buttons from the
     * front until one remains. With four buttons, three wrong ones are left and two get disabled,
     * leaving the correct answer and one random wrong one. Returns false when fewer than two wrong
     * buttons are found.
     */
    public Boolean Use50Joker() {
        ArrayList<Button> buttons = GetRandomButtons();
        buttons.remove(mCorrectButton);

        if (buttons.size() < 2) {
            return false;
        } else {
            while (buttons.size() > 1) {
                Button randomButton = buttons.get(0);
                randomButton.setEnabled(false);
                buttons.remove(randomButton);
            }
            return true;
        }
    }

    /**
     * Cancelling the countdown freezes the timer text, so the seconds shown at that moment are
     * what a later correct answer reports.
     */
    public Boolean UseTimerJoker() {
        stopTimer();
        return true;
    }

    /**
     * On a query failure, or with no unused question left, the current question and its countdown
     * keep running. On success a fresh question starts with a new 30 s countdown.
     */
    public Boolean UseNextQuestionJoker() {
        if (mQuestionContext == null) {
            return false;
        } else {
            Question question;
            try {
                question = mQuestionContext.GetNewQuestion(mQuestion, Constants.MAX_IMAGE_QUESTION_COUNT);
            } catch (SQLException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }
            if (question == null)
                return false;

            // The old countdown is cancelled before InitQuestion and startQuestion create a new
            // one.
            stopTimer();
            InitQuestion(question, mQuestionContext);
            startQuestion();
            return true;
        }
    }

    /**
     * First step after a tap. It stops the countdown so its text holds the seconds left, locks all
     * buttons, shows the waiting colour and stores the button's tagged Answer, then starts the
     * evaluation delay.
     */
    public void OnAnswerClick(View view) {
        if (mIgnoreClicks) {
            return;
        }
        mIgnoreClicks = true;

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        DeactivateButtons();

        pressedButton = (Button) view;
        pressedButton.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.answer_gradient_waiting));
        givenAnswer = (Answer) pressedButton.getTag();

        runTimer(false);
    }

    private void DeactivateButtons() {

        for (Button btn : mAnswerButtons) {
            btn.setEnabled(false);
        }
    }

    /**
     * Starts one of the two phases on a fresh Timer, with delay and period both set to the
     * configured seconds times 1000; a setting of 2 gives 2000 ms. The period makes the task
     * repeat, so each callback cancels mTimer when it runs.
     */
    private void runTimer(boolean isForAnswerDisplay) {
        mTimer = new Timer();

        if (isForAnswerDisplay) {
            int delay = mActivity.readUserSettingsInt(Constants.SETTINGS_DISPLAY_CORRECT_ANSWER_DURATION) * 1000;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    waitTimerMethod();
                }
            }, delay, delay);
        } else {
            int delay = mActivity.readUserSettingsInt(Constants.SETTINGS_ANSWER_EVALUATION_DURATION) * 1000;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    clickTimerMethod();
                }
            }, delay, delay);
        }
    }

    /**
     * Timer tasks run on a background thread, so view updates are posted to the UI thread.
     */
    private void clickTimerMethod() {
        this.mActivity.runOnUiThread(this.timerElapsedClickAction);
    }

    private void waitTimerMethod() {
        mActivity.runOnUiThread(this.timerElapsedWaitForFinishAction);
    }

    /**
     * Parses the timer text; a value that is not an integer is logged and counted as 0.
     */
    private int getSecondsLeft() {
        if (mResultCode == Constants.ANSWER_WRONG) {
            return 0;
        } else {
            try {
                return Integer.parseInt(mTimerTextView.getText().toString());
            } catch (NumberFormatException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return 0;
            }
        }
    }

    /**
     * Consumes at most one answer from the shared iterator; once answers run out, the button stays
     * disabled and blank. A correct answer records both the button and the Answer, for later
     * highlighting and reporting.
     */
    private void InitButton(Button button, Iterator<Answer> iterator) {
        button.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.answer_gradient));

        if (iterator.hasNext()) {
            Answer answer = iterator.next();
            button.setTag(answer);
            button.setText(answer.value);
            button.setEnabled(true);

            if (answer.isCorrect) {
                mCorrectButton = button;
                correctAnswer = answer;
            }
        } else {
            button.setEnabled(false);
            button.setText("");
        }
    }

    /**
     * Shuffles the indices 0 to 3 and maps each to button A to D, giving all four buttons in
     * random order; e.g. [2, 0, 3, 1] gives C, A, D, B.
     */
    private ArrayList<Button> GetRandomButtons() {
        List<Integer> list = new LinkedList<Integer>();

        for (int i = 0; i <= 3; i++) {
            list.add(i);
        }

        Collections.shuffle(list);
        ArrayList<Button> result = new ArrayList<Button>();

        while (!list.isEmpty()) {
            result.add(GetButton(list.remove(0)));
        }
        return result;
    }

    private Button GetButton(int num) {
        // Any value other than 0, 1 or 2 maps to D.
        if (num == 0) {
            return mBtnAnswerA;
        } else if (num == 1) {
            return mBtnAnswerB;
        } else if (num == 2) {
            return mBtnAnswerC;
        } else {
            return mBtnAnswerD;
        }
    }

    /**
     * The text takes layout weight 2 beside a visible image, or 3 when the image area is gone. A
     * null question leaves the layout unchanged.
     */
    private void initQuestionControls(Question question) {
        mLargeImageSet = false;
        if (question != null) {
            int margin = (int) mActivity.getResources().getDimension(R.dimen.margin);
            if (question.hasImage()) {
                setImages(question);
                mQuestionImageLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
                params.setMargins(margin, margin, margin, margin);
                mQuestionTextview.setLayoutParams(params);
            } else {
                mQuestionImageLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 3.0f);
                params.setMargins(margin, margin, margin, margin);
                mQuestionTextview.setLayoutParams(params);
            }
        }
    }

    /**
     * Sets up the dialog that shows the enlarged image of the question
     */
    private void initQuestionImageDialog() {
        mLargeImageDialog = new Dialog(mActivity);
        mLargeImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLargeImageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLargeImageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mLargeImageDialog.setContentView(R.layout.question_imageview);
        // Not cancelable, so it closes only via its close image or on a timeout.
        mLargeImageDialog.setCancelable(false);
        ImageView closeButton = mLargeImageDialog.findViewById(R.id.imageView_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLargeImageDialog.dismiss();
            }
        });
    }

    private void setImages(Question question) {
        if (question.hasImage()) {
            Resources res = mActivity.getResources();
            // The image name is resolved to a drawable id by name at run time.
            int resourceId = res.getIdentifier(question.image, "drawable", mActivity.getPackageName());
            questionImageView.setImageBitmap(BitmapService.decodeResource(res, resourceId));
        }
    }

    private void setLargeImage(Question question) {
        if (question.hasImage() && !mLargeImageSet) {
            mLargeImageSet = true;
            Resources res = mActivity.getResources();
            int resourceId = res.getIdentifier(question.image, "drawable", mActivity.getPackageName());
            largeQuestionImageView.setImageBitmap(BitmapService.decodeResource(res, resourceId));
            largeQuestionImageView.requestLayout();
        }
    }

    /**
     * Clears both image views' drawables, so the views no longer hold the decoded bitmaps.
     */
    public void dismissImages() {
        if (questionImageView != null) {
            questionImageView.setImageDrawable(null);
        }
        if (largeQuestionImageView != null) {
            largeQuestionImageView.setImageDrawable(null);
        }
    }

    private void playSound(int resultCode) {
        if (mActivity.readUserSettingsBoolean(Constants.SETTINGS_USE_SOUNDS)) {
            if (resultCode == Constants.ANSWER_CORRECT) {
                mSoundService.playSoundCorrectAnswer();
            } else {
                mSoundService.playSoundIncorrectAnswer();
            }
        }
    }

    public int getCorrectAnswerId() {
        // 0 when no question has been set up yet.
        return (correctAnswer != null) ? correctAnswer.id : 0;

    }

    public int getQuestionId() {
        return (mQuestion != null) ? mQuestion.id : 0;
    }
}
