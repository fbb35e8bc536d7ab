/*
 * Lets the player pick exactly six categories for a game. Categories in the current question
 * language are loaded from the database into a multi-choice list. Each tap toggles the category in
 * mSelectedCategories and the row's check mark, and the start button is enabled only while the
 * list holds six. OnMenuClick then logs each choice to analytics and opens MainActivity with the
 * selection.
 */
package hmas.category.quiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.android.apptools.OrmLiteBaseListActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import hmas.category.quiz.R;
import hmas.category.quiz.controls.CheckableLinearLayout;
import hmas.category.quiz.data.Category;
import hmas.category.quiz.data.DatabaseHelper;
import hmas.category.quiz.services.FirebaseAnalyticsService;
import hmas.category.quiz.services.LanguageService;
import hmas.category.quiz.util.CategoryAdapter;
import hmas.category.quiz.util.Constants;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChooseCategoryActivity extends OrmLiteBaseListActivity<DatabaseHelper> {

    Button mButtonStart;
    /**
     * Keeps the order of taps. This list, not the ListView's own checked state, decides what is
     * sent on.
     */
    ArrayList<Category> mSelectedCategories;
    private FirebaseAnalyticsService mFirebaseAnalyticsService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_category);

        mFirebaseAnalyticsService = new FirebaseAnalyticsService(this);

        mSelectedCategories = new ArrayList<Category>();
        mButtonStart = findViewById(R.id.buttonStart);
        // Shows the count text for zero before any tap.
        mButtonStart.setText(String.format(getString(R.string.category_chosen_count), mSelectedCategories.size()));

        // If the query fails, the adapter gets an empty list and no row can be chosen.
        setListAdapter(new CategoryAdapter(ChooseCategoryActivity.this, R.layout.category_item, GetCategories(), getHelper()));

        final ListView listView = getListView();
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
               
                CheckableLinearLayout layout = (CheckableLinearLayout) view;
                Category category = (Category)listView.getItemAtPosition(position);
                // Membership uses Category equality. A tapped row that is already selected is
                // removed and its check cleared; otherwise it is added and checked.
                if(mSelectedCategories.contains(category)){
                    if(layout.isChecked()){
                        layout.setChecked(false);
                    }
                    mSelectedCategories.remove(category);
                }
                else {
                    if(!layout.isChecked()){
                        layout.setChecked(true);
                    }
                    mSelectedCategories.add(category);
                }

                // Exactly six enables start. A seventh tap disables it again and shows the count
                // 7, so the player must deselect one.
                if(mSelectedCategories.size() == 6){
                    mButtonStart.setText(getString(R.string.startGame));
                    mButtonStart.setEnabled(true);
                }
                else{
                    mButtonStart.setText(String.format(getString(R.string.category_chosen_count), mSelectedCategories.size()));
                    mButtonStart.setEnabled(false);
                }
            }
        });
    }

    private List<Category> GetCategories() {
        List<Category> categories = new ArrayList<Category>();

        try {
            LanguageService languageService = new LanguageService(this);
            Dao<Category, Integer> categoryDao = getHelper().getCategoryDao();

            QueryBuilder<Category, Integer> queryBuilder = categoryDao.queryBuilder();
            // Returns only rows whose language column equals the question language that
            // LanguageService reports.
            queryBuilder.where().eq("language", languageService.getQuestionLanguage());
            PreparedQuery<Category> preparedQuery = queryBuilder.prepare();
            categories = categoryDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return categories;
    }
    public void OnMenuClick(View view) {
        logChosenCategories();
        Intent intent = new Intent(this, MainActivity.class);

        // The list goes in as a Serializable extra, with the Extra_HasCategories flag set
        // alongside it.
        intent.putExtra(Constants.Extra_Categories, mSelectedCategories);
        intent.putExtra(Constants.Extra_HasCategories, true);
        startActivity(intent);
    }

    private void logChosenCategories() {
        // Sends one analytics event per chosen category.
        for (Category category: mSelectedCategories) {
            mFirebaseAnalyticsService.logChosenCategory(category);
        }
    }
}
