/*
 * Shows the fifteen best scores from the database and lets the player wipe them after a yes/no
 * confirmation. Init reloads the list and sets the clear button's state. It runs from onStart, so
 * returning to the screen refreshes it, and it runs again after a confirmed clear.
 */
package hmas.category.quiz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.android.apptools.OrmLiteBaseListActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import hmas.category.quiz.R;
import hmas.category.quiz.data.DatabaseHelper;
import hmas.category.quiz.data.HighScoreAdapter;
import hmas.category.quiz.data.ScoreEntry;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HighscoreActivity extends OrmLiteBaseListActivity<DatabaseHelper> {

    private LinearLayout mBtnClearHighscore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highscore);

        // Fetched once here. Init runs from onStart, which follows onCreate, so this field is set
        // before it is used.
        mBtnClearHighscore = findViewById(R.id.btnClearHighscore);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Init();
    }

    private void Init() {
        List<ScoreEntry> scoreEntries = LoadScores();
        // A new adapter is built on each call and replaces the previous list contents.
        setListAdapter(new HighScoreAdapter(this, R.layout.highscore_item, scoreEntries));

        // With no entries the clear button is disabled and not clickable, so it does not respond
        // to taps.
        if(scoreEntries.size() > 0){
            mBtnClearHighscore.setClickable(true);
            mBtnClearHighscore.setEnabled(true);
        }
        else{
            mBtnClearHighscore.setClickable(false);
            mBtnClearHighscore.setEnabled(false);
        }
    }

    private List<ScoreEntry> LoadScores() {
        List<ScoreEntry> scoreEntries = new ArrayList<ScoreEntry>();

        try {

            // This is how, a reference of DAO object can be done
            Dao<ScoreEntry, Integer> highscoreDao = getHelper().getHighscoreDao();

            QueryBuilder<ScoreEntry, Integer> queryBuilder  = highscoreDao.queryBuilder();
            // Sorts highest score first (false means descending) and caps the result at 15 rows. A
            // failed query yields an empty list and therefore a disabled clear button.
            queryBuilder.orderBy("score",false);
            queryBuilder.limit(15l);
            PreparedQuery<ScoreEntry> preparedQuery = queryBuilder.prepare();

            scoreEntries = highscoreDao.query(preparedQuery);

        } catch (SQLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return scoreEntries;
    }

    public void OnClearHighscoreClick(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.clear_highscore_dialog,
                findViewById(R.id.clearHighscoreDialogLayout));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setTitle(R.string.clear_highscore_header);
        builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Deletes first and then runs Init, so the reloaded list is empty and the clear
                // button turns off.
                ClearHighscore();
                Init();
            }
        })
        .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel only closes the dialog; nothing is deleted.
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void ClearHighscore() {

        try {

            Dao<ScoreEntry, Integer> highscoreDao = getHelper().getHighscoreDao();
            // Loads every row and deletes them as a batch. A failure is logged and reported, and
            // the rows that remain are still shown after Init.
            List<ScoreEntry> list = highscoreDao.queryForAll();
            highscoreDao.delete(list);

        } catch (SQLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
