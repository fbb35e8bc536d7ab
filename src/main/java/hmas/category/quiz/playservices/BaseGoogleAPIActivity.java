package hmas.category.quiz.playservices;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hmas.category.quiz.activity.BaseActivity;

// Base activity for all activity that are using the google API
public class BaseGoogleAPIActivity extends BaseActivity {

    protected GoogleAPIService googleApiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure is logged and reported instead of crashing the activity, leaving
        // googleApiService null.
        try {
            googleApiService = new GoogleAPIService();
        } catch (Exception ex) {
            Log.e("CategoryQuiz", "Error connection to Google API: " + ex.toString());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every activity result reaches the service, if there is one, before the base class handles it.
        if (googleApiService != null) {
            googleApiService.handleOnActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
