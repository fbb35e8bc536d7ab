package de.pelriza.updatereminder.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update reminder's values, kept in its own preferences file.
 */
public class PrefsTool {

    private static final String PREFS_NAME = "de.pelriza.updatereminder";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when the key was never set.
     */
    public static int getInteger(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void setInteger(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }
}
