/*
 * Manages one category's row of five Buttons and its title TextView on top of QuestionContextBase,
 * passing 5 as the last base constructor argument. Construction runs Init, which shows the
 * category name and enables only the first button. RegisterButtons then attaches a Question to
 * each button's ButtonTag, chosen either by button position through the base class's GetQuestion
 * or by a given id. SetNextButtonActive later moves the inherited currentActiveButtonIdx forward
 * and enables the next button, while the difficulty methods map a button position to a range of
 * three values.
 */
package hmas.category.quiz.util;

import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import hmas.category.quiz.data.Category;
import hmas.category.quiz.data.DatabaseHelper;
import hmas.category.quiz.data.Question;
import hmas.category.quiz.services.EncryptionService;

import java.sql.SQLException;
import java.util.ArrayList;

public class CategoryGroup extends QuestionContextBase<Button> {

    private ArrayList<Button> mButtons;
    private TextView mCategoryView;
    private int mCategoryIndex;

    public CategoryGroup(Category pCategory, TextView pCategoryView, ArrayList<Button> pButtons, DatabaseHelper pDbHelper, EncryptionService pEncryptionService, int pCategoryIndex, boolean pUseImageQuestions) {
        super(pCategory, pDbHelper, pEncryptionService, pUseImageQuestions, 5);
        mButtons = pButtons;
        mCategoryView = pCategoryView;
        mCategoryIndex = pCategoryIndex;
        Init();
    }

    @Override
    protected void Init(){
        mCategoryView.setText(mCategory.name);

        for (int i = 0; i < mButtons.size(); i++){
            Button btn = mButtons.get(i);
            if( i == 0 ){
                btn.setEnabled(true);
            } else {
                btn.setEnabled(false);
            }
        }
    }

    protected boolean isButtonForImageQuestion(int buttonIndex){

        // Image questions alternate between buttons, offset by the category's parity
        return  isEven(mCategoryIndex) == isEven(buttonIndex+1);
    }

    public void RegisterButtons() throws SQLException {

        for (int i = 0; i < mButtons.size(); i++){
            RegisterButton(mButtons.get(i), i);
        }
    }

    /**
     * Pairs ids with buttons by position. More ids than buttons makes mButtons.get throw
     * IndexOutOfBoundsException, and fewer ids leave the remaining buttons without a question from
     * this call.
     */
    public void RegisterButtons(ArrayList<Integer> questionIDs) throws SQLException{
        for(int i = 0; i < questionIDs.size(); i++){
            // questionIDs.get returns Integer, so this loop calls the id overload of
            // RegisterButton, while RegisterButtons() passes an int and reaches the index
            // overload.
            RegisterButton(mButtons.get(i), questionIDs.get(i));
        }
    }

    public ArrayList<Question> GetQuestions() {
        ArrayList<Question> list = new ArrayList<Question>();
        for(Button btn : mButtons){
            // Untagged buttons are skipped. Buttons from ButtonHelper carry no tag until they are
            // registered, so before RegisterButtons this list is empty.
            if(btn.getTag() != null) {
                list.add(((ButtonTag<Button>)btn.getTag()).question);
            }
        }
        return list;
    }

    private void RegisterButton( Button button, int buttonIndex ) throws SQLException {
        // An existing tag is reused, so any score or type already on it survives; only question
        // and questionContext are overwritten.
        ButtonTag tag = (ButtonTag<Button>)button.getTag();
        if( tag == null ){
            tag = new ButtonTag<Button>();
        }

        // The inherited flag is cleared before each lookup, so a value set during one button's
        // search does not carry over to the next.
        mSearchQuestionMaxReached = false;
        Log.i("QuestionContext","Button Index: "+ buttonIndex);
        tag.question = GetQuestion(buttonIndex, Constants.MAX_MP_IMAGE_QUESTION_COUNT);
        tag.questionContext = this;
        button.setTag(tag);
    }

    private void RegisterButton( Button button, Integer questionId ) throws SQLException {
        ButtonTag tag = (ButtonTag<Button>)button.getTag();
        if( tag == null ){
            tag = new ButtonTag<Button>();
        }

        mSearchQuestionMaxReached = false;
        Log.i("QuestionContext","Question ID: "+ questionId);
        tag.question = GetQuestionById(questionId);
        tag.questionContext = this;
        button.setTag(tag);
    }

    public Button GetActiveButton(){
        return mButtons.get(currentActiveButtonIdx);
    }

    public Button SetNextButtonActive(){
        // With five buttons, stepping from index 4 to 5 returns null and leaves the index at 5,
        // after which GetActiveButton throws IndexOutOfBoundsException.
        currentActiveButtonIdx++;

        if( currentActiveButtonIdx >= mButtons.size() ){
            return null;
        }

        Button button = GetActiveButton();
        if( button != null ){
            button.setEnabled(true);
            return button;
        }

        return null;
    }

    public TextView GetCategoryView(){ return mCategoryView; }

    @Override
    protected int GetMaxButtonCount(){
        return 5;
    }

    /**
     * Button indexes 1 to 4 map to difficulty bands of three: 4-6, 7-9, 10-12 and 13-15. Any other
     * value, including 0, gives 1-3.
     */
    @Override
    protected int GetDifficultyLowValue(int buttonIndex){
        switch(buttonIndex){
            case 1:
                return 4;
            case 2:
                return 7;
            case 3:
                return 10;
            case 4:
                return 13;
            default:
                return 1;
        }
    }

    /**
     * Upper end of the range that GetDifficultyLowValue starts, three values wide; for example,
     * buttonIndex 2 gives 7 to 9 and index 0 gives 1 to 3.
     */
    @Override
    protected int GetDifficultyHighValue(int buttonIndex){
        switch(buttonIndex){
            case 1:
                return 6;
            case 2:
                return 9;
            case 3:
                return 12;
            case 4:
                return 15;
            default:
                return 3;
        }
    }
}
