/*
 * Shared base for the quiz's fragment activities. It keeps the screen fully awake while the
 * activity is in the foreground, lends out one ORMLite database helper per activity, and wraps
 * reads and writes of the default shared preferences. The wake lock is created in onStart,
 * acquired in onResume and released in onPause, so each acquire has a matching release.
 */
package hmas.category.quiz.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import hmas.category.quiz.data.DatabaseHelper;

public class BaseActivity extends FragmentActivity {

    protected final String TAG = "CategoryQuiz";
    public static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    private DatabaseHelper databaseHelper = null;
    protected SharedPreferences settings;
    private PowerManager.WakeLock wl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get saved states
        try{
            // On failure the error goes to the log and to Crashlytics, and settings stays null.
            // The read and write helpers fetch preferences again rather than relying on this
            // field.
            settings = getSharedPreferences();
        } catch (Exception ex) {
            Log.e("CategoryQuiz", "Error connection to Google API: " + ex.toString());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    protected void onStart(){
        super.onStart();

        //DoNotDimScreen
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new lock is made on each start, and the previous one was already released in onPause.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
    }

    @Override
    protected void onResume(){
        super.onResume();
        wl.acquire();
    }
    @Override
    protected void onPause(){
        super.onPause();
        wl.release();
    }

    /**
     * You'll need this in your class to get the helper from the manager once per class.
     */
    public DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            // Borrowed from OpenHelperManager once and then cached, so repeated calls reuse the
            // helper and onDestroy needs only a single release.
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(databaseHelper != null) {
            // Release only when getHelper actually ran, so each release is paired with an acquire.
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    protected void writeUserSettingsString(String name, String value){
        SharedPreferences prefs = getSharedPreferences();
        if(prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        // commit writes synchronously, so the value is stored by the time this returns.
        editor.commit();
    }

    protected void writeUserSettingsBoolean(String name, Boolean value){
        SharedPreferences prefs = getSharedPreferences();
        if(prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name,value);
        editor.commit();
    }

    protected String readUserSettingsString(String name){
        SharedPreferences prefs = getSharedPreferences();
        if(prefs == null)
            return "";
        return prefs.getString(name,"");
    }

    public int readUserSettingsInt(String name){
        SharedPreferences prefs = getSharedPreferences();
        // A missing key reads as 1.
        if(prefs == null)
            return 1;
        return prefs.getInt(name, 1);
    }

    public Boolean readUserSettingsBoolean(String name){
        SharedPreferences prefs = getSharedPreferences();
        // A missing key reads as true, while unavailable preferences give false.
        if(prefs == null)
            return false;
        return prefs.getBoolean(name, true);
    }

    private SharedPreferences getSharedPreferences(){
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    protected void showGooglePlayErrorDialog(final int errorCode) {
        // The dialog's outcome comes back to onActivityResult under request code 1001.
        GooglePlayServicesUtil.getErrorDialog(errorCode, this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
    }
}
