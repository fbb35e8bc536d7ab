package hmas.category.quiz.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import hmas.category.quiz.R;

/**
 * The options screen (R.xml.preferences). Its preferences write the default shared preferences,
 * which BaseActivity reads back.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
