/*
 * Binds questions to a row of image buttons for a multiplayer round, with each button standing for
 * a band of three difficulties. Construction enables only the first button and text view, and
 * SetNextButtonActive then unlocks the buttons one at a time in order. RegisterButtons either runs
 * the inherited band search for each button index or loads fixed questions by id. It stores each
 * result, with this context, in the button's ButtonTag, which GetQuestions later reads back.
 */
package hmas.category.quiz.util;

import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;

import hmas.category.quiz.data.Category;
import hmas.category.quiz.data.DatabaseHelper;
import hmas.category.quiz.data.Question;
import hmas.category.quiz.services.EncryptionService;

import java.sql.SQLException;
import java.util.ArrayList;

public class QuestionContextMultiplayer extends QuestionContextBase<ImageButton> {

    protected ArrayList<ImageButton> mImageButtons;
    protected ArrayList<TextView> mTextViews;

    public QuestionContextMultiplayer(Category category, ArrayList<ImageButton> imageButtons,
                                      ArrayList<TextView> textViews, DatabaseHelper helper,
                                      EncryptionService encService,
                                      boolean imageQuestionsEnabled) {
        // 20 caps how many rows each band query loads, and the unused, least shown question is
        // picked from that pool.
        super(category, helper, encService, imageQuestionsEnabled, 20);
        this.mImageButtons = imageButtons;
        this.mTextViews = textViews;

        Init();
    }

    @Override
    protected void Init() {
        // Only index 0 starts enabled, so play begins at the lowest difficulty band; the text
        // views follow the same rule.
        for (int i=0; i<mImageButtons.size(); i++) {
            ImageButton ib = mImageButtons.get(i);
            if (i != 0) {
                ib.setEnabled(false);
            } else {
                ib.setEnabled(true);
            }
        }

        for (int i=0; i<mTextViews.size(); i++) {
            TextView view = mTextViews.get(i);
            if (i != 0) {
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
            }
        }
    }

    @Override
    public void RegisterButtons() throws SQLException {
        // The loop counter is an int, so this calls the index overload and button i searches band
        // i, with odd indexes ordering image questions first.
        for (int i=0; i<mImageButtons.size(); i++) {
            ImageButton ib = mImageButtons.get(i);
            RegisterButton(ib, i);
        }
    }

    @Override
    public void RegisterButtons(ArrayList<Integer> questionIds) throws SQLException {
        // Each element here is an Integer, so the id overload is chosen. The list must be no
        // longer than the buttons, and buttons past its end keep their old tags.
        for (int i=0; i < questionIds.size(); i++) {
            ImageButton ib = mImageButtons.get(i);
            RegisterButton(ib, questionIds.get(i));
        }
    }

    @Override
    public ArrayList<Question> GetQuestions() {
        ArrayList<Question> questions = new ArrayList<>();
        ButtonTag buttonTag;
        for (ImageButton ib:mImageButtons) {
            // Untagged buttons are skipped, but a tag whose search found nothing adds a null
            // question.
            if (ib.getTag() != null) {
                buttonTag = (ButtonTag)ib.getTag();
                questions.add(buttonTag.question);
            }
        }
        return questions;
    }

    @Override
    public ImageButton GetActiveButton() {
        return mImageButtons.get(currentActiveButtonIdx);
    }

    @Override
    public ImageButton SetNextButtonActive() {

        ImageButton nextButton;
        // The index is raised before the bounds check and is never reset, so once null is returned
        // it stays past the last button.
        currentActiveButtonIdx++;
        if (currentActiveButtonIdx < mImageButtons.size()) {
            nextButton = GetActiveButton();
            if (nextButton != null) {
                nextButton.setEnabled(true);
                return nextButton;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private void RegisterButton(ImageButton button, int buttonIndex) throws SQLException {

        // An existing tag is reused, so registering again replaces its question in place.
        ButtonTag buttonTag = (ButtonTag)button.getTag();
        if (buttonTag == null) {
            buttonTag = new ButtonTag();
        }
        // reset the search flag, it is evaluated in the GetQuestion method
        mSearchQuestionMaxReached = false;
        Log.i(TAG, "Button Index: " + buttonIndex);

        // The base class keeps the image count across all buttons, so image questions stop being
        // preferred once this cap is reached.
        buttonTag.question = GetQuestion(buttonIndex, Constants.MAX_MP_IMAGE_QUESTION_COUNT);
        buttonTag.questionContext = this;
        button.setTag(buttonTag);
    }

    private void RegisterButton(ImageButton button, Integer questionId) throws SQLException {

        ButtonTag buttonTag = (ButtonTag)button.getTag();
        if (buttonTag == null) {
            buttonTag = new ButtonTag();
        }
        // reset the search flag, it is evaluated in the GetQuestion method
        mSearchQuestionMaxReached = false;
        Log.i(TAG, "Question ID: " + questionId);

        buttonTag.question = GetQuestionById(questionId);
        buttonTag.questionContext = this;
        button.setTag(buttonTag);
    }

    @Override
    protected int GetDifficultyHighValue(int buttonIndex) {
        // Button n maps to difficulties 3n+1 to 3n+3, so index 2 gives 7 to 9, matching
        // GetNewQuestion's (difficulty - 1) / 3. Any index outside 0 to 4 falls back to 1 to 3.
        int value = 3;
        if (buttonIndex == 0) {
            value = 3;
        } else if (buttonIndex == 1) {
            value = 6;
        } else if (buttonIndex == 2) {
            value = 9;
        } else if (buttonIndex == 3) {
            value = 12;
        } else if (buttonIndex == 4) {
            value = 15;
        }
        return value;
    }

    @Override
    protected int GetDifficultyLowValue(int buttonIndex) {
        int value = 1;
        if (buttonIndex == 0) {
            value = 1;
        } else if (buttonIndex == 1) {
            value = 4;
        } else if (buttonIndex == 2) {
            value = 7;
        } else if (buttonIndex == 3) {
            value = 10;
        } else if (buttonIndex == 4) {
            value = 13;
        }
        return value;
    }

    @Override
    protected int GetMaxButtonCount() {
        return Constants.MULTIPLAYER_QUESTION_COUNT;
    }
}
