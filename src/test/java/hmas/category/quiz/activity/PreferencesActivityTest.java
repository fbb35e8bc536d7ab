/*
 * Checks that the options button on the start screen launches PreferencesActivity, and that the
 * opened screen holds each setting key the game reads, with a widget type that matches how the
 * value is read.
 */
package hmas.category.quiz.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hmas.category.quiz.R;
import hmas.category.quiz.controls.SeekBarPreference;
import hmas.category.quiz.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Test
    public void optionsOpenFromStartAndHoldEverySettingTheGameReads() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.buttonOptions).performClick();
        // The options click starts an activity, which the test then builds itself from the
        // captured intent.
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
        PreferencesActivity options = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();

        for (String key : new String[]{Constants.SETTINGS_USE_QUESTIONTIMER, Constants.SETTINGS_USE_JOKERS,
                Constants.SETTINGS_USE_IMAGEQUESTIONS, Constants.SETTINGS_USE_SOUNDS,
                Constants.SETTINGS_DISPLAY_CORRECT_ANSWER, Constants.SETTINGS_ASK_FOR_REWARD_VIDEO,
                Constants.SETTINGS_NOTIFY_ON_MP_MATCH_UPDATE}) {
            // Boolean settings are check boxes; the key is passed as the failure message.
            assertTrue(key, options.findPreference(key) instanceof CheckBoxPreference);
        }
        // the durations are read with getInt
        assertTrue(options.findPreference(Constants.SETTINGS_DISPLAY_CORRECT_ANSWER_DURATION) instanceof SeekBarPreference);
        assertTrue(options.findPreference(Constants.SETTINGS_ANSWER_EVALUATION_DURATION) instanceof SeekBarPreference);
        ListPreference language = (ListPreference) options.findPreference(Constants.SETTINGS_QUESTION_LANGUAGE);
        // The question languages are stored by these codes, in this order.
        assertArrayEquals(new CharSequence[]{"en", "de", "es"}, language.getEntryValues());
    }
}
