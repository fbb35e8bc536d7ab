/*
 * Prepares the process before any activity runs: it replaces the MONOSPACE typeface with the
 * bundled title font and starts OneSignal with verbose logging and the app id from string
 * resources.
 */
package hmas.category.quiz;

import androidx.multidex.MultiDexApplication;

import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;

import hmas.category.quiz.util.FontsOverride;

public class MyApplication extends MultiDexApplication {

    protected final String TAG = "CategoryQuiz";

    @Override
    public void onCreate() {
        super.onCreate();
        initSingletons();
        overrideFonts();
        // Verbose OneSignal logging
        OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);
        OneSignal.initWithContext(this, getString(R.string.onesignal_app_id));
    }

    /**
     * Empty hook for subclasses.
     */
    protected void initSingletons() {

    }
    protected void overrideFonts(){
        FontsOverride.setDefaultFont(this, "MONOSPACE", "titlefont.ttf");
    }
}
