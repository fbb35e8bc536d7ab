/*
 * Builds the six-category board: it picks the categories, creates one CategoryGroup per category
 * wired to its text view and buttons, then registers those buttons. Callers run InitButtons before
 * InitQuestions, because the latter walks the groups the former creates. ShowProgressDialog is
 * meant to run before InitQuestions. The completion runnable, posted to the UI thread, dismisses
 * the dialog and redraws the six category text views, and does nothing if no dialog is showing.
 */
package hmas.category.quiz.services;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.data.Category;
import hmas.category.quiz.util.ButtonHelper;
import hmas.category.quiz.util.CategoryGroup;
import hmas.category.quiz.util.Constants;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionOverviewService {

    /**
     * Set by ShowProgressDialog and cleared by returnRes, whose null check makes its work run at
     * most once per dialog.
     */
    private ProgressDialog m_ProgressDialog = null;
    private List<CategoryGroup> mCategoryGroups;
    private BaseActivity mActivity;
    private EncryptionService mEncService;

    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            if (m_ProgressDialog != null) {
                try {
                    m_ProgressDialog.dismiss();
                    InvalidateCategoryTextboxes();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                finally {
                    // Cleared even when dismissal throws, so a later run never acts on a stale
                    // dialog.
                    m_ProgressDialog = null;
                }
            }
        }
    };

    public QuestionOverviewService(BaseActivity activity) {
        mActivity = activity;
        mEncService = new EncryptionService("");
    }

    public void InitButtons() throws SQLException {
        mCategoryGroups = new ArrayList<CategoryGroup>();
        boolean useImageQuestions = mActivity.readUserSettingsBoolean(Constants.SETTINGS_USE_IMAGEQUESTIONS);
        // Categories are numbered from 1 to match the text view and button ids, e.g. the third
        // category gets number 3.
        int index = 1;
        for (Category cat : LoadCategories()) {
            InitCategoryButtons(cat, index, useImageQuestions);
            index++;
        }
    }

    public void InitQuestions() throws SQLException {
        for (CategoryGroup group : mCategoryGroups) {
            group.RegisterButtons();
        }
        // runOnUiThread lets InitQuestions be called from a worker thread while the dialog and
        // views are touched only on the UI thread.
        mActivity.runOnUiThread(returnRes);
    }

    public void ShowProgressDialog() {
        m_ProgressDialog = ProgressDialog.show(mActivity, mActivity.getString(R.string.please_wait),
                mActivity.getString(R.string.preparing_game), true);
    }

    private void InitCategoryButtons(Category category, int categoryNumber, boolean useImageQuestions) throws SQLException {
        ButtonHelper helper = new ButtonHelper(mActivity);

        CategoryGroup group = new CategoryGroup(category,
                helper.GetCategoryTextView(categoryNumber),
                helper.GetButtons(categoryNumber),
                mActivity.getHelper(),
                mEncService,
                categoryNumber,
                useImageQuestions);
        mCategoryGroups.add(group);
    }

    /**
     * Categories passed in the intent take priority. Otherwise those for the current question
     * language are loaded, shuffled and the first six kept, so each game draws a random six. At
     * least six must match, since subList(0, 6) throws on fewer.
     */
    private List<Category> LoadCategories() throws SQLException {

        Intent intent = mActivity.getIntent();
        if (intent.hasExtra(Constants.Extra_HasCategories)) {
            return (List<Category>) intent.getSerializableExtra(Constants.Extra_Categories);
        }
        else {
            LanguageService languageService = new LanguageService(mActivity);
            Dao<Category, Integer> catDao = mActivity.getHelper().getCategoryDao();
            QueryBuilder<Category, Integer> builder = catDao.queryBuilder();
            builder.where().eq("language", languageService.getQuestionLanguage());

            List<Category> categories = catDao.query(builder.prepare());
            Collections.shuffle(categories);
            return categories.subList(0, 6);
        }
    }

    /**
     * Fixed at six, matching the six categories LoadCategories takes from the database.
     */
    private void InvalidateCategoryTextboxes() {
        mActivity.findViewById(R.id.textViewCat1).invalidate();
        mActivity.findViewById(R.id.textViewCat2).invalidate();
        mActivity.findViewById(R.id.textViewCat3).invalidate();
        mActivity.findViewById(R.id.textViewCat4).invalidate();
        mActivity.findViewById(R.id.textViewCat5).invalidate();
        mActivity.findViewById(R.id.textViewCat6).invalidate();
    }
}
