// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics): keeps the
// logged events and user properties in memory instead of sending them. Tests read them through
// getLoggedEvents(), getLoggedEventNames() and getUserProperties().
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
    private static final List<Event> sEvents = new ArrayList<>();
    private static final Map<String, String> sUserProperties = new HashMap<>();

    /** One logged event: its name and parameters. */
    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (sEvents) {
            sEvents.add(new Event(name, params));
        }
    }

    public void setUserProperty(String name, String value) {
        synchronized (sUserProperties) {
            sUserProperties.put(name, value);
        }
    }

    public static List<Event> getLoggedEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    public static List<String> getLoggedEventNames() {
        List<String> names = new ArrayList<>();
        for (Event event : getLoggedEvents()) {
            names.add(event.name);
        }
        return names;
    }

    public static Map<String, String> getUserProperties() {
        synchronized (sUserProperties) {
            return new HashMap<>(sUserProperties);
        }
    }

    public static void reset() {
        synchronized (sEvents) {
            sEvents.clear();
        }
        synchronized (sUserProperties) {
            sUserProperties.clear();
        }
    }
}
