package hmas.category.quiz.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Database of the questions and the local high scores. The questions come from the asset
 * questions.txt: initializeDataBase loads them when the question table is empty, which it is on
 * the first start and after a DATABASE_VERSION change (onUpgrade drops the question tables and
 * keeps the high scores).
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "categoryquiz.db";
    // Raise this whenever questions.txt changes, so that the questions are loaded again
    private static final int DATABASE_VERSION = 1;
    private static final String QUESTION_FILE = "questions.txt";

    private Context mContext;
    private Dao<Question, Integer> mQuestionDao = null;
    private Dao<Category, Integer> mCategoryDao = null;
    private Dao<Answer, Integer> mAnswerDao = null;
    private Dao<ScoreEntry, Integer> mHighscoreDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            createTables(connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "Could not create the tables", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The question data is reloaded by initializeDataBase, the high scores stay
            TableUtils.dropTable(connectionSource, Answer.class, true);
            TableUtils.dropTable(connectionSource, Question.class, true);
            TableUtils.dropTable(connectionSource, Category.class, true);
            createTables(connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "Could not upgrade the tables", e);
            throw new RuntimeException(e);
        }
    }

    private void createTables(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, Category.class);
        TableUtils.createTableIfNotExists(connectionSource, Question.class);
        TableUtils.createTableIfNotExists(connectionSource, Answer.class);
        TableUtils.createTableIfNotExists(connectionSource, ScoreEntry.class);
    }

    /**
     * Loads the questions when none are there yet (the first use of a DAO opens the database, and
     * onCreate or onUpgrade create the tables as needed). Returns true when the questions had to
     * be loaded, false when they were already present.
     */
    public boolean initializeDataBase() throws SQLException {
        if (getQuestionDao().countOf() > 0) {
            return false;
        }

        // One transaction: a load that fails leaves the tables empty and is tried again next time
        TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                loadQuestions();
                return null;
            }
        });
        Log.i(TAG, "Questions loaded: " + getQuestionDao().countOf());
        return true;
    }

    /**
     * Reads the question file. A line "C|id|language|name" starts a category; the lines
     * "Q|id|difficulty|image|question|answer|answer|answer|answer" after it are its questions, the
     * correct answer starting with "*". The answers of question n get the ids 4n-3 to 4n, in line
     * order. Other lines (comments starting with #) are skipped.
     */
    private void loadQuestions() throws IOException, SQLException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                mContext.getAssets().open(QUESTION_FILE), StandardCharsets.UTF_8));
        try {
            Category category = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\\|");
                if (parts[0].equals("C")) {
                    category = new Category();
                    category.id = Integer.parseInt(parts[1]);
                    category.language = parts[2];
                    category.name = parts[3];
                    getCategoryDao().create(category);
                } else if (parts[0].equals("Q")) {
                    Question question = new Question();
                    question.id = Integer.parseInt(parts[1]);
                    question.difficulty = Integer.parseInt(parts[2]);
                    question.image = parts[3];
                    question.value = parts[4];
                    question.category = category;
                    getQuestionDao().create(question);

                    for (int i = 5; i < parts.length; i++) {
                        Answer answer = new Answer();
                        answer.id = question.id * 4 - 3 + (i - 5);
                        answer.isCorrect = parts[i].startsWith("*");
                        answer.value = answer.isCorrect ? parts[i].substring(1) : parts[i];
                        answer.question = question;
                        getAnswerDao().create(answer);
                    }
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Number of questions of the category; 0 when the count fails.
     */
    public long getQuestionCount(Category category) {
        try {
            return getQuestionDao().queryBuilder().where().eq("category_id", category.id).countOf();
        } catch (SQLException e) {
            Log.e(TAG, "Could not count the questions", e);
            return 0;
        }
    }

    public Dao<Question, Integer> getQuestionDao() throws SQLException {
        if (mQuestionDao == null) {
            mQuestionDao = getDao(Question.class);
        }
        return mQuestionDao;
    }

    public Dao<Category, Integer> getCategoryDao() throws SQLException {
        if (mCategoryDao == null) {
            mCategoryDao = getDao(Category.class);
        }
        return mCategoryDao;
    }

    public Dao<ScoreEntry, Integer> getHighscoreDao() throws SQLException {
        if (mHighscoreDao == null) {
            mHighscoreDao = getDao(ScoreEntry.class);
        }
        return mHighscoreDao;
    }

    private Dao<Answer, Integer> getAnswerDao() throws SQLException {
        if (mAnswerDao == null) {
            mAnswerDao = getDao(Answer.class);
        }
        return mAnswerDao;
    }
}
