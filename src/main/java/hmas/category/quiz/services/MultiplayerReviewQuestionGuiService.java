/*
 * Builds and fills a full-screen, non-cancelable dialog that shows one answered multiplayer
 * question for review. initQuestionReviewDialog must run first: it creates the dialog, wires the
 * close icon and caches the view references. initQuestionReviewDialogValues then fills those
 * views, and showDialog displays the dialog. Filling loads the local copy of the question by id,
 * shows its optional image, the seconds left and up to four answers. Each answer is colored by
 * whether it is correct and whether the player picked it, using an id offset from
 * MultiplayerDBOffsetService to match local answer ids to the player's answer id.
 */
package hmas.category.quiz.services;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.data.Answer;
import hmas.category.quiz.data.Question;
import hmas.category.quiz.data.multiplayer.QuestionPlayerAnswer;
import hmas.category.quiz.util.BitmapWorkerTask;

import java.sql.SQLException;
import java.util.ArrayList;

public class MultiplayerReviewQuestionGuiService {
    /**
     * Created by initQuestionReviewDialog and null until then, which is why showDialog checks it.
     */
    private Dialog mReviewDialog;
    private BaseActivity mContext;
    private MultiplayerDBOffsetService mMultiplayerDBOffsetService;

    /**
     * View references cached by initControls; they stay null until initQuestionReviewDialog has
     * run, so filling values before that would throw a NullPointerException.
     */
    private TextView tvQuestionNumber,tvQuestion;
    private TextView tvSecondsLeft,tvAnswer1,tvAnswer2,tvAnswer3,tvAnswer4;
    private ImageView questionImageView,imageAnswer1,imageAnswer2,imageAnswer3,imageAnswer4;

    public MultiplayerReviewQuestionGuiService(BaseActivity context) {
        mContext = context;
        mMultiplayerDBOffsetService = new MultiplayerDBOffsetService(context);
    }

    public void initQuestionReviewDialog(){
        mReviewDialog = new Dialog(mContext);
        mReviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mReviewDialog.setContentView(R.layout.review_question_dialog);
        mReviewDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mReviewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back presses and outside taps do not dismiss the dialog; the close icon wired below
        // dismisses it.
        mReviewDialog.setCancelable(false);

        ImageView close = mReviewDialog.findViewById(R.id.imageView_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReviewDialog.dismiss();
            }
        });
        // Must follow setContentView, because the lookups search the layout the dialog has just
        // inflated.
        initControls();
    }

    private void initControls() {
        tvQuestionNumber = mReviewDialog.findViewById(R.id.tvQuestionNumber);
        questionImageView = mReviewDialog.findViewById(R.id.questionImageView);
        tvSecondsLeft = mReviewDialog.findViewById(R.id.secondsLeftText);
        tvQuestion = mReviewDialog.findViewById(R.id.tvQuestion);

        tvAnswer1 = mReviewDialog.findViewById(R.id.answer1Text);
        tvAnswer2 = mReviewDialog.findViewById(R.id.answer2Text);
        tvAnswer3 = mReviewDialog.findViewById(R.id.answer3Text);
        tvAnswer4 = mReviewDialog.findViewById(R.id.answer4Text);

        imageAnswer1 = mReviewDialog.findViewById(R.id.answer1Image);
        imageAnswer2 = mReviewDialog.findViewById(R.id.answer2Image);
        imageAnswer3 = mReviewDialog.findViewById(R.id.answer3Image);
        imageAnswer4 = mReviewDialog.findViewById(R.id.answer4Image);
    }

    public void initQuestionReviewDialogValues(QuestionPlayerAnswer questionPlayerAnswer){
        // The question number is set before the database read, so it still shows if the lookup
        // below fails.
        tvQuestionNumber.setText(String.format(mContext.getString(R.string.questionNumber), String.valueOf(questionPlayerAnswer.mQuestionNumber)));

        try {
            // The question passed in is only used for its id; the text, image and answers shown
            // come from the local database copy.
            Question dbQuestion = mMultiplayerDBOffsetService.getQuestionById(questionPlayerAnswer.mQuestion.id);

            questionImageView = mReviewDialog.findViewById(R.id.questionImageView);
            if (dbQuestion.hasImage()) {
                // The image field is a drawable name resolved at runtime; getIdentifier returns 0
                // when no drawable of that name exists.
                int resId = mContext.getResources().getIdentifier(dbQuestion.image, "drawable", mContext.getPackageName());
                loadImage(questionImageView, resId);
                questionImageView.setVisibility(View.VISIBLE);
            }else{
                questionImageView.setVisibility(View.GONE);
            }
            tvSecondsLeft.setText(String.format(mContext.getString(R.string.timeLeft), String.valueOf(questionPlayerAnswer.mPlayerAnswer.secondsLeft)));
            tvQuestion.setText(dbQuestion.value);

            // Copies the answers into a list so setAnswerTextAndStyle can fetch them by position 0
            // to 3.
            ArrayList<Answer> answers = new ArrayList<Answer>(dbQuestion.answers);
            // The offset is computed from the local correct-answer id and the game question's
            // correct-answer id, and is passed to isPlayersAnswer for every slot.
            int AnswerOffset = mMultiplayerDBOffsetService.getAnswerIdOffset(dbQuestion.getCorrectAnswerId(), questionPlayerAnswer.mQuestion.correctAnswerId);

            // Four fixed slots: with fewer answers the extra slots are hidden, and answers past
            // the fourth are not shown.
            setAnswerTextAndStyle(answers, questionPlayerAnswer, 0, AnswerOffset);
            setAnswerTextAndStyle(answers, questionPlayerAnswer, 1, AnswerOffset);
            setAnswerTextAndStyle(answers, questionPlayerAnswer, 2, AnswerOffset);
            setAnswerTextAndStyle(answers, questionPlayerAnswer, 3, AnswerOffset);
        } catch (SQLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void showDialog(){
        // Skips showing when the dialog was never created or is already on screen.
        if(mReviewDialog != null && !mReviewDialog.isShowing()){
            mReviewDialog.show();
        }
    }

    /**
     * Picks color and icon per slot. A correct answer picked by the player gets the correct color
     * and ok_button; correct but not picked gives the correct color and checkbox. A wrong answer
     * the player picked gets the wrong color and wrong_button, and any other answer the default
     * color and checkbox.
     */
    private void setAnswerTextAndStyle(ArrayList<Answer> answers, QuestionPlayerAnswer questionPlayerAnswer, int position, int AnswerOffset) {
        TextView view = getAnswerTextView(position);
        ImageView imageView = getAnswerImageView(position);

        if (answers.size() > position) {
            view.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);

            Answer answer = answers.get(position);
            view.setText(answer.value);

            if(answer.isCorrect){
                view.setTextColor(mContext.getResources().getColor(R.color.textColorCorrect));
                if(mMultiplayerDBOffsetService.isPlayersAnswer(answer.id,questionPlayerAnswer.mPlayerAnswer.answerId, AnswerOffset)) {
                    loadImage(imageView, R.drawable.ok_button);
                }
                else{
                    loadImage(imageView, R.drawable.checkbox);
                }
            } else if(!answer.isCorrect && mMultiplayerDBOffsetService.isPlayersAnswer(answer.id,questionPlayerAnswer.mPlayerAnswer.answerId, AnswerOffset)){
                view.setTextColor(mContext.getResources().getColor(R.color.textColorWrong));
                loadImage(imageView, R.drawable.wrong_button);
            } else{
                view.setTextColor(mContext.getResources().getColor(R.color.textColor));
                loadImage(imageView, R.drawable.checkbox);
            }
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so the other rows do not shift.
            view.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadImage(ImageView image,int resId) {
        BitmapWorkerTask task = new BitmapWorkerTask(mContext, image, null, null);
        task.execute(resId);
    }

    /**
     * Positions outside 1 to 3, including 0, map to the first answer slot; getAnswerImageView
     * follows the same mapping.
     */
    private TextView getAnswerTextView(int position) {
        switch (position) {
            case 1:
                return tvAnswer2;
            case 2:
                return tvAnswer3;
            case 3:
                return tvAnswer4;
            case 0:
            default:
                return tvAnswer1;
        }
    }

    private ImageView getAnswerImageView(int position) {
        switch (position) {
            case 1:
                return imageAnswer2;
            case 2:
                return imageAnswer3;
            case 3:
                return imageAnswer4;
            case 0:
            default:
                return imageAnswer1;
        }
    }
}
