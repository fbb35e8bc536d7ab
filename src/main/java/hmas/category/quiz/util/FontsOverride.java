package hmas.category.quiz.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default typefaces (e.g. MONOSPACE) by a font from the assets,
 * so that every view asking for that typeface gets the asset font.
 */
public final class FontsOverride {

    protected static final String TAG = "FontsOverride";

    private FontsOverride() {
    }

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String assetName) {
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), assetName);
        replaceFont(staticTypefaceFieldName, regular);
    }

    protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "No typeface field " + staticTypefaceFieldName, e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Cannot replace typeface field " + staticTypefaceFieldName, e);
        }
    }
}
