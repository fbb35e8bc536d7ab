/*
 * Sets up the multiplayer question board: picks a category, builds a QuestionContextMultiplayer
 * around the multiplayer buttons, then registers the questions for a game. InitButtonsMultiplayer
 * must run before either InitQuestions overload, since both use the mQuestionContext it creates.
 * One overload keeps or swaps the category depending on which categories the game has already
 * played. The other registers a given list of question ids. Both then post returnRes to the UI
 * thread to close the dialog opened by ShowProgressDialog, and button images are chosen from a tag
 * and a correctness flag.
 */
package hmas.category.quiz.services;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.data.Category;
import hmas.category.quiz.data.multiplayer.MultiplayerGameData;
import hmas.category.quiz.data.multiplayer.Question;
import hmas.category.quiz.util.ButtonHelper;
import hmas.category.quiz.util.ButtonTag;
import hmas.category.quiz.util.ButtonType;
import hmas.category.quiz.util.Constants;
import hmas.category.quiz.util.QuestionContextBase;
import hmas.category.quiz.util.QuestionContextMultiplayer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionOverviewServiceMultiplayer {

    private BaseActivity mActivity;
    /**
     * Created by InitButtonsMultiplayer; null before that.
     */
    public QuestionContextBase mQuestionContext;
    private EncryptionService mEncService;

    private MultiplayerGameDataService mMultiplayerGameDataService;

    public QuestionOverviewServiceMultiplayer(BaseActivity activity, MultiplayerGameDataService multiplayerGameDataService) {
        mActivity = activity;
        mMultiplayerGameDataService = multiplayerGameDataService;
        mEncService = new EncryptionService("");
    }

    public void InitButtonsMultiplayer(String language) throws SQLException{
        ButtonHelper bHelper = new ButtonHelper(mActivity);

        Category category = LoadCategory(language);
        boolean useImages = mActivity.readUserSettingsBoolean(Constants.SETTINGS_USE_IMAGEQUESTIONS);
        // The image-question setting is read once here, so later changes to it do not affect this
        // context.
        mQuestionContext = new QuestionContextMultiplayer(category, bHelper.GetMultiplayerButtons(), bHelper.GetMultiplayerButtonTextViews(), mActivity.getHelper(), mEncService, useImages);
    }

    public void InitQuestions(MultiplayerGameData multiplayerGameData) throws SQLException{
        Category category = checkCurrentCategory(multiplayerGameData);

        mQuestionContext.setCategory(category);
        mQuestionContext.RegisterButtons();
        // The dismissal goes through runOnUiThread, so this method can be called off the UI
        // thread.
        mActivity.runOnUiThread(returnRes);
    }

    public void InitQuestions(ArrayList<Question> questions) throws SQLException{
        ArrayList<Integer> ids = new ArrayList<>();
        for (Question question : questions) {
            ids.add(question.id);
        }

        mQuestionContext.RegisterButtons(ids);
        mActivity.runOnUiThread(returnRes);
    }

    /**
     * Keeps the current category unless the game has already played it. Otherwise it picks a
     * random category of the game's language that is not among the last five played ids, falling
     * back to the current one. Example: played ids [3,7,9,2,4,8] with current 9 lead to a change;
     * only [7,9,2,4,8] are excluded, so category 3 can be picked again.
     */
    private Category checkCurrentCategory(MultiplayerGameData multiplayerGameData) throws  SQLException {
        List<Integer> playedCategoryIds = mMultiplayerGameDataService.getAllPlayedCategoryIds(multiplayerGameData);
        if(playedCategoryIds.size() == 0) return mQuestionContext.getCategory();

        final int currentCategoryId = mQuestionContext.getCategory().id;
        boolean shouldChangeCategory = false;
        for (int playedCategoryId : playedCategoryIds) {
            if(playedCategoryId == currentCategoryId){
                shouldChangeCategory = true;
                break;
            }
        }

        if(!shouldChangeCategory) return mQuestionContext.getCategory();
        // Only the last five entries of the list are excluded, so categories played earlier can
        // come back.
        if(playedCategoryIds.size() > 5) playedCategoryIds = playedCategoryIds.subList(playedCategoryIds.size() - 5, playedCategoryIds.size());

        List<Category> languageCategories = loadAllCategoriesOfLanguage(multiplayerGameData.language);

        Collections.shuffle(languageCategories);

        // Stays the current category when every category of the language is excluded.
        Category newCategory = mQuestionContext.getCategory();
        for (Category category : languageCategories) {
            if(!(playedCategoryIds.contains(category.id))){
                newCategory = category;
                break;
            }
        }
        return newCategory;
    }

    /**
     * Shared by ShowProgressDialog, which opens it, and returnRes, which closes it and clears the
     * reference.
     */
    private ProgressDialog m_ProgressDialog = null;
    public void ShowProgressDialog() {
        m_ProgressDialog = ProgressDialog.show(mActivity, mActivity.getString(R.string.please_wait), mActivity.getString(R.string.preparing_game), true);
    }

    public void setButtonImage(ImageButton button, ButtonTag buttonTag, boolean correct) {
        int resId = GetButtonResourceId(buttonTag, correct);

        Bitmap bm = BitmapService.decodeResource(mActivity.getResources(), resId);
        button.setImageBitmap(bm);
    }

    private int GetButtonResourceId(ButtonTag buttonTag, boolean correct){
        Resources res = mActivity.getResources();
        String packageName = mActivity.getPackageName();
        // A null tag means the question is still open, so the active image is used.
        if(buttonTag == null){
            return res.getIdentifier(Constants.QUESTION_IMAGE_ACTIVE, "drawable", packageName);
        }
        if(buttonTag.buttonType == ButtonType.SecondToLastQuestoin){
            if(correct){
                return res.getIdentifier(Constants.QUESTION_2NDLAST_CORRECT, "drawable", packageName);
            }
            else{
                return res.getIdentifier(Constants.QUESTION_2NDLAST_WRONG, "drawable", packageName);
            }
        }
        else if(buttonTag.buttonType == ButtonType.LastQuestion){
            if(correct){
                return res.getIdentifier(Constants.QUESTION_LAST_CORRECT, "drawable", packageName);
            }
            else{
                return res.getIdentifier(Constants.QUESTION_LAST_WRONG, "drawable", packageName);
            }
        }
        else{
            if(correct){
                return res.getIdentifier(Constants.QUESTION_IMAGE_CORRECT, "drawable", packageName);
            }
            else{
                return res.getIdentifier(Constants.QUESTION_IMAGE_WRONG, "drawable", packageName);
            }
        }
    }

    private Category LoadCategory(String language) throws SQLException {
        List<Category> languageCategories = loadAllCategoriesOfLanguage(language);

        // Shuffling then taking the first element picks a random category; with no category in
        // that language, get(0) throws IndexOutOfBoundsException.
        Collections.shuffle(languageCategories);
        return languageCategories.get(0);
    }

    private List<Category> loadAllCategoriesOfLanguage(String language) throws SQLException {
        Dao<Category, Integer> categoryDao = mActivity.getHelper().getCategoryDao();
        QueryBuilder<Category, Integer> categoryQuery = categoryDao.queryBuilder();
        // Filters on the "language" column, so the string must match the stored value exactly.
        categoryQuery.where()
                .eq("language", language);
        return categoryDao.query(categoryQuery.prepare());
    }

    /**
     * Dismisses the progress dialog if one is open and always clears the reference, so repeated
     * runs do nothing; any exception from dismiss is printed and does not propagate.
     */
    private Runnable returnRes  = new Runnable() {
        @Override
        public void run() {
            if(m_ProgressDialog != null){
                try{
                    m_ProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    m_ProgressDialog = null;
                }
            }
        }
    };
}
