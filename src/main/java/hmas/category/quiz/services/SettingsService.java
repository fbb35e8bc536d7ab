/*
 * Moves settings from a private, named preference file into the app's default shared preferences,
 * and seeds defaults there. CopyOldSettings copies five values once and records that in the old
 * file. InitDefaultValues writes the full default set once, guarded by a flag in the default file.
 * Both write the same keys, so when both run before SETTINGS_DEFAULT_SET exists, whichever runs
 * last decides the stored values.
 */
package hmas.category.quiz.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hmas.category.quiz.util.Constants;

public class SettingsService {
    //This copies existing settings to the new shared preferences
    //after that copied is set to true, to avoid copying again
    public static void CopyOldSettings(Activity _activity)
    {
        //load old settings
        SharedPreferences oldSettings = _activity.getSharedPreferences(Constants.SETTINGS, Context.MODE_PRIVATE);
        if (oldSettings == null)
        {
            return;
        }

        //no need to copy, because already done
        if (oldSettings.getBoolean(Constants.SETTINGS_COPIED_OLD, false))
        {
            return;
        }

        //load new settings
        SharedPreferences newSettings = PreferenceManager.getDefaultSharedPreferences(_activity);
        if (newSettings == null)
        {
            return;
        }

        // The default file is written before the copied flag is set. If the process stops between
        // the two commits, the copy simply runs again next time and overwrites the same keys.
        SharedPreferences.Editor newEditor = newSettings.edit();
        newEditor.putString(Constants.SETTINGS_HIGHSCORE_NAME, oldSettings.getString(Constants.SETTINGS_HIGHSCORE_NAME, ""));
        newEditor.putBoolean(Constants.SETTINGS_DISPLAY_CORRECT_ANSWER, oldSettings.getBoolean(Constants.SETTINGS_DISPLAY_CORRECT_ANSWER, true));
        newEditor.putBoolean(Constants.SETTINGS_USE_JOKERS, oldSettings.getBoolean(Constants.SETTINGS_USE_JOKERS, true));
        newEditor.putBoolean(Constants.SETTINGS_USE_QUESTIONTIMER, oldSettings.getBoolean(Constants.SETTINGS_USE_QUESTIONTIMER, true));
        LanguageService lang = new LanguageService(_activity);
        // The old language value wins; only when the old file lacks it does the current question
        // language from LanguageService fill in.
        newEditor.putString(Constants.SETTINGS_QUESTION_LANGUAGE, oldSettings.getString(Constants.SETTINGS_QUESTION_LANGUAGE, lang.getQuestionLanguage()));
        newEditor.commit();

        SharedPreferences.Editor oldEditor = oldSettings.edit();
        // The flag is stored in the old file, not the default one, so clearing only the default
        // preferences does not trigger a second copy.
        oldEditor.putBoolean(Constants.SETTINGS_COPIED_OLD , true);
        oldEditor.commit();
    }

    public static void InitDefaultValues(Activity _activity)
    {
        //load new settings
        SharedPreferences newSettings = PreferenceManager.getDefaultSharedPreferences(_activity);
        if (newSettings == null)
        {
            return;
        }

        //defaults already set
        if (newSettings.getBoolean(Constants.SETTINGS_DEFAULT_SET, false))
        {
            return;
        }

        // With the flag unset, every key below is overwritten, including values CopyOldSettings
        // may already have written; for example, a copied highscore name becomes empty.
        SharedPreferences.Editor newEditor = newSettings.edit();
        newEditor.putString(Constants.SETTINGS_HIGHSCORE_NAME, "");
        newEditor.putBoolean(Constants.SETTINGS_DISPLAY_CORRECT_ANSWER, true);
        newEditor.putBoolean(Constants.SETTINGS_USE_JOKERS, true);
        newEditor.putBoolean(Constants.SETTINGS_USE_QUESTIONTIMER, true);
        LanguageService lang = new LanguageService(_activity);
        newEditor.putString(Constants.SETTINGS_QUESTION_LANGUAGE, lang.getQuestionLanguage());
        newEditor.putInt(Constants.SETTINGS_DISPLAY_CORRECT_ANSWER_DURATION, 2);
        newEditor.putInt(Constants.SETTINGS_ANSWER_EVALUATION_DURATION, 1);
        newEditor.putBoolean(Constants.SETTINGS_USE_SOUNDS, true);
        // The flag goes into the same commit as the defaults, so the values and the flag are
        // stored together.
        newEditor.putBoolean(Constants.SETTINGS_DEFAULT_SET, true);
        newEditor.commit();
    }
}
