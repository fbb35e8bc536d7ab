package hmas.category.quiz.services;

import android.widget.ImageView;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.util.Constants;

public class JokerService {

    private ImageView mBtnJoker50;        // Reference to the 50% joker
    private ImageView mBtnJokerTimer;     // Reference to the Timer joker
    private ImageView mBtnJokerNextQuestion; // Reference to the nextquestion joker

    public int mJokerCount;
    private BaseActivity mActivity;

    public JokerService(BaseActivity myActivity) {
        // Get a reference to the activity
        mActivity = myActivity;
        // JokerService starts with all 3 jokers available
        mJokerCount = 3;
        // Get reference to imageviews
        mBtnJoker50 = mActivity.findViewById(R.id.imageJoker50);
        mBtnJokerTimer = mActivity.findViewById(R.id.imageJokerTime);
        mBtnJokerNextQuestion = mActivity.findViewById(R.id.imageJokerNextQuestion);

        // Init/Disable Jokers depending on user settings
        InitJokers();
    }

    // Init Jokers
    private void InitJokers()
    {
        //if user has disabled the questionTimer, then disable it also for jokers
        if(!mActivity.readUserSettingsBoolean(Constants.SETTINGS_USE_QUESTIONTIMER)) {
            // Disable Timer joker
            JokerTimerPressed();
        }

        //if user has disabled the use of jokers, then disable it also for the jokers
        if(!mActivity.readUserSettingsBoolean(Constants.SETTINGS_USE_JOKERS)) {
            JokerTimerPressed();
            Joker50Pressed();
            JokerNextQuestionPressed();
            mJokerCount = 0;
        }
    }

    // Disables the 50 joker and decrements the available jokers
    public void Joker50Pressed() {
        // User pressed the 50% joker
        mBtnJoker50.setImageResource(R.drawable.joker_50_disabled);
        mBtnJoker50.setEnabled(false);
        mBtnJoker50.setClickable(false);
        mJokerCount--;
    }

    // This method disables the time joker and decrements the available jokers
    public void JokerTimerPressed() {
        // Set disabled drawable
        mBtnJokerTimer.setImageResource(R.drawable.joker_time_disabled);
        // Disable button
        mBtnJokerTimer.setEnabled(false);
        mBtnJokerTimer.setClickable(false);
        mJokerCount--;
    }

    // This method disables the next question joker and decrements the available jokers
    public void JokerNextQuestionPressed() {
        mBtnJokerNextQuestion.setImageResource(R.drawable.joker_nextquestion_disabled);
        mBtnJokerNextQuestion.setEnabled(false);
        mBtnJokerNextQuestion.setClickable(false);
        mJokerCount--;
    }
}
