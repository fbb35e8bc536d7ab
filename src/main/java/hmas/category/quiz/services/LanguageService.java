package hmas.category.quiz.services;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hmas.category.quiz.util.Constants;

import java.util.Locale;

public class LanguageService {

    private Activity mActivity;

    // Constructor
    public LanguageService(Activity activity) {
        mActivity = activity;
    }

    // Gets the stored question language if it is set, otherwise it derives
    // the language code from the language which is set on the device.
    // If that is neither de nor es, then english (en) is returned.
    public String getQuestionLanguage() {
        // Read language code from settings
        String language = readUserSettingsString(Constants.SETTINGS_QUESTION_LANGUAGE);

        // If language equals "" then this is the first time launch
        // of the app, therefore try to use defined gui language for the
        // question language.
        if (language.equals("")) {
            // Read current gui language
            language = getQuestionLanguageFromGuiLanguage();
            // Save this as current question language
            saveQuestionLanguage(language);
        }

        return language;
    }

    // Returns the number which describes which language variant to use.
    // e.g. returns 2 if de is currently selected
    //      returns 3 if es is currently selected
    //      returns 1 for any other language
    public int getQuestionLanguageVariantNumber() {
        String selectedQuestionLanguage = getQuestionLanguage();

        switch (selectedQuestionLanguage) {
            case "en":
            case "fr":
            default: {
                return 1;
            }
            case "de": {
                return 2;
            }
            case "es": {
                return 3;
            }
        }
    }

    public void saveQuestionLanguage(String language) {
        // Save question language into user settings
        writeUserSettingsString(Constants.SETTINGS_QUESTION_LANGUAGE, language);
    }

    // ===== Generic Shared Preferences Functions =====

    // Reads values from user settings.
    private String readUserSettingsString(String key) {
        // Get shared prerensces
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (sharedPreferences == null)
            return "";

        // Get stored value
        return sharedPreferences.getString(key, "");
    }

    // Saves a string value into user settings
    protected void writeUserSettingsString(String key, String value) {
        // Get shared prerensces
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (sharedPreferences == null)
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // ===== Private helper functions =====

    // This method tries to get the language on the gui. If this is supported,
    // then the code is returned, otherwise "en" is returned.
    private String getQuestionLanguageFromGuiLanguage() {
        // Get the current localized language of the gui
        String codeGuiLanguage = Locale.getDefault().getLanguage();
        // Check if we can use the GUI language
        if (codeGuiLanguage.toLowerCase().contains("de")) {
            return "de";
        } else if (codeGuiLanguage.toLowerCase().contains("es")) {
            return "es";
        } else {
            return "en";
        }
    }
}
