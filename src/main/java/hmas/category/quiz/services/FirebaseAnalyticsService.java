/*
 * Sends analytics events and user properties to Firebase Analytics. The analytics instance is
 * fetched once in the constructor. logEvent and logUserProperty do nothing when it is null.
 */
package hmas.category.quiz.services;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import hmas.category.quiz.data.Category;

public class FirebaseAnalyticsService {

    private FirebaseAnalytics mFirebaseAnalytics;
    private Context mContext;

    public FirebaseAnalyticsService(Context context) {
        mContext = context;
        init();
    }

    private void init(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    public void logEvent(String eventName) {
        if (mFirebaseAnalytics == null) {
            // No firebase analytics
            return;
        }

        Bundle params = new Bundle();

        // Events carry an empty parameter bundle, so only the event name is recorded.
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * A null category logs nothing. Otherwise the event name joins the category's fields, so name
     * "sports" with language "en" yields "category_sports_en".
     */
    public void logChosenCategory(Category category) {
        if (category == null) {
            return;
        }

        // Build event name
        String eventName = "category_" + category.name + "_" + category.language;

        // Log event to firebase
        logEvent(eventName);
    }

    public void logUserProperty(String name, String value) {
        if (mFirebaseAnalytics == null) {
            // No firebase analytics
            return;
        }

        // Set user property
        mFirebaseAnalytics.setUserProperty(name, value);
    }
}
