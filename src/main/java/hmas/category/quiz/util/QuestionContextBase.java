package hmas.category.quiz.util;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import hmas.category.quiz.data.Answer;
import hmas.category.quiz.data.Category;
import hmas.category.quiz.data.DatabaseHelper;
import hmas.category.quiz.data.Question;
import hmas.category.quiz.services.EncryptionService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base for picking quiz questions per button: each button index maps to a difficulty band, and
 * questions already handed out are not reused.
 */
public abstract class QuestionContextBase<T> {

    protected final String TAG = "QuestionContext";

    protected Category mCategory;
    protected DatabaseHelper mDbHelper;
    /**
     * Ids of questions already handed out. Nothing in this class removes entries, so a question is
     * never picked twice for one context.
     */
    protected ArrayList<Integer> mUsedQuestions;
    protected int currentActiveButtonIdx = 0;
    protected EncryptionService mEncService;
    private int mSubQuestionListLimit;
    private boolean mImageQuestionsEnabled;
    /**
     * Search direction flag for GetQuestion. Callers must reset it to false before each top-level
     * search.
     */
    protected boolean mSearchQuestionMaxReached = false;
    protected int mQuestionImageCount = 0;

    public QuestionContextBase(Category category, DatabaseHelper helper,
                               EncryptionService encService, boolean imageQuestionsEnabled,
                               int subQuestionListLimit) {
        this.mCategory = category;
        mDbHelper = helper;
        mUsedQuestions = new ArrayList<Integer>();
        mEncService = encService;
        mImageQuestionsEnabled = imageQuestionsEnabled;
        mSubQuestionListLimit = subQuestionListLimit;
    }

    // abstract methods
    abstract public void RegisterButtons() throws SQLException;
    abstract public void RegisterButtons(ArrayList<Integer> questionIds) throws SQLException;
    abstract public ArrayList<Question> GetQuestions();
    abstract public T GetActiveButton();
    abstract public T SetNextButtonActive();
    // methods that needs to be implemented by implementing classes
    protected abstract void Init();
    protected abstract int GetMaxButtonCount();
    protected abstract int GetDifficultyLowValue(int buttonIndex);
    protected abstract int GetDifficultyHighValue(int buttonIndex);

    /**
     * Starts the search, upwards first, at the button index of the question's own band of three
     * difficulties, so difficulty 9 starts it at index 2.
     */
    public Question GetNewQuestion(Question question, int maxImageQuestions) throws SQLException {

        mSearchQuestionMaxReached = false;
        return GetQuestion((question.difficulty - 1) / 3, maxImageQuestions);
    }

    public Category getCategory() {
        return this.mCategory;
    }

    /**
     * Returns true only when the category actually changes. Null or an equal category is ignored.
     * The current category must be non-null.
     */
    public boolean setCategory(Category category) {
        if (category == null) {
            return false;
        }
        if (this.mCategory.equals(category)) {
            return false;
        }
        this.mCategory = category;
        return true;
    }

    /**
     * Picks the least shown unused question in the button's difficulty band. If the band has none,
     * it moves to higher indexes up to GetMaxButtonCount, then turns downwards to index 0. Returns
     * null when no band has an unused question.
     */
    protected Question GetQuestion(int buttonIdx, int maxImageQuestions) throws SQLException {

        int lowVal = GetDifficultyLowValue(buttonIdx);
        int highVal = GetDifficultyHighValue(buttonIdx);

        Log.i(TAG, "Low Difficult: " + lowVal + ", High Difficult: " + highVal);

        Dao<Question, Integer> questionDao =  mDbHelper.getQuestionDao();
        QueryBuilder<Question, Integer> queryBuilder = questionDao.queryBuilder();

        Where<Question, Integer> where = queryBuilder.where();
        where.eq("category_id", mCategory.id);
        where.and();
        where.between("difficulty", lowVal, highVal);
        // Ascending order puts the least displayed questions first, and GetSubQuestionList relies
        // on this.
        queryBuilder.orderBy("displayCount", true);

        // The image order is added after displayCount, so it only breaks ties among equally shown
        // questions.
        boolean imageFirst = false;
        if (mImageQuestionsEnabled) {
            // Determine here which button will a question with image
            if (mQuestionImageCount < maxImageQuestions && isButtonForImageQuestion(buttonIdx)) {
                // question with image should be displayed
                queryBuilder.orderBy("image", false);
                imageFirst = true;
            }
        } else {
            // only select questions without images
            where.and();
            where.eq("image", "");
        }

        queryBuilder.limit((long)mSubQuestionListLimit);

        PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
        List<Question> questions = questionDao.query(preparedQuery);
        // The first entry is tried, then the rest in list order. Only unused ids are accepted.
        if (questions.size() > 0) {
            if (questions.size() > 1) {
                questions = GetSubQuestionList(questions, imageFirst);
            }
            // check used questions
            Question selectedQuestion = questions.get(0);
            if (!mUsedQuestions.contains(selectedQuestion.id)) {
                // Question not in used list, proceed
                addQuestion(selectedQuestion);
                return selectedQuestion;
            } else {
                // check other candidates on returned list, if any
                if (questions.size() > 1) {
                    Question candidate;
                    for (int i=1; i<questions.size(); i++) {
                        candidate = questions.get(i);
                        if (!mUsedQuestions.contains(candidate.id)) {
                            addQuestion(candidate);
                            return candidate;
                        }
                    }
                }
            }
        }
        // make sure that buttonIdx won't go above the maximum button count
        if (buttonIdx < GetMaxButtonCount() && !mSearchQuestionMaxReached) {
            return GetQuestion(buttonIdx+1, maxImageQuestions);
        } else if (buttonIdx > 0) {
            // try the other direction
            mSearchQuestionMaxReached = true;
            return GetQuestion(buttonIdx-1, maxImageQuestions);
        }
        return null;
    }

    /**
     * Also records the question as used and counts its image. Returns null if the id does not
     * exist.
     */
    protected Question GetQuestionById(int id) throws SQLException {

        Dao<Question, Integer> questionDao =  mDbHelper.getQuestionDao();
        QueryBuilder<Question, Integer> queryBuilder = questionDao.queryBuilder();

        Where<Question, Integer> where = queryBuilder.where();
        where.eq("id", id);
        queryBuilder.orderBy("displayCount", true);
        queryBuilder.limit(1L);

        PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
        List<Question> questions = questionDao.query(preparedQuery);
        if (questions.size() > 0) {
            Question selectedQuestion = questions.get(0);
            addQuestion(selectedQuestion);
            return selectedQuestion;

        } else {
            // no question found
            return null;
        }
    }

    /**
     * Keeps mQuestionImageCount in step with the used list, because GetQuestion compares it
     * against the image limit.
     */
    private void addQuestion(Question question) {
        Log.i(TAG, "Question added: " + question.id);
        mUsedQuestions.add(question.id);
        if (question.hasImage()) {
            mQuestionImageCount++;
        }
    }

    /**
     * Only odd indexes (1, 3, ...) prefer image questions.
     */
    protected boolean isButtonForImageQuestion(int buttonIdx) {
        return !isEven(buttonIdx);
    }

    /**
     * A negative odd number gives a remainder of -1, so it also counts as not even.
     */
    protected boolean isEven(int num) {
        return (num % 2) == 0;
    }

    /**
     * Because the input is sorted ascending, "<= first" keeps only the questions tied at the
     * lowest displayCount. For example, counts 2,2,3,5 keep the two 2s, and they are shuffled so
     * the pick among them is random. With imageFirst, image questions then move ahead of the
     * plain ones, keeping their shuffled order.
     */
    private List<Question> GetSubQuestionList(List<Question> questions, boolean imageFirst) {
        if (questions == null || questions.size() < 2){
            return questions;
        }

        Question question = questions.get(0);
        int currentVal = question.displayCount;

        List<Question> subQuestions = new ArrayList<>();
        subQuestions.add(question);
        for (int i=1; i<questions.size(); i++) {
            question = questions.get(i);
            if (question.displayCount <= currentVal) {
                subQuestions.add(question);
            }
        }
        if (subQuestions.size() > 1) {
            Collections.shuffle(subQuestions);
        }
        if (imageFirst) {
            Collections.sort(subQuestions, (a, b) -> Boolean.compare(b.hasImage(), a.hasImage()));
        }
        return subQuestions;
    }

    /**
     * Decrypts in place, on the question and on every answer. Calling it twice would decrypt
     * already decrypted text.
     */
    protected void decryptQuestion(Question question) {
        question.value = mEncService.decryptString(question.value);
        for (Answer answer:question.answers) {
            answer.value = mEncService.decryptString(answer.value);
        }
    }
}
