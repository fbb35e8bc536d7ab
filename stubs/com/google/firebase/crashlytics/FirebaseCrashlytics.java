// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics): keeps
// the log lines and recorded exceptions in memory (and writes them to the Android log) instead of
// sending reports. Tests read them through getLogs() and getRecordedExceptions().
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();
    private static final List<String> sLogs = new ArrayList<>();
    private static final List<Throwable> sRecordedExceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void log(String message) {
        Log.i(TAG, message);
        synchronized (sLogs) {
            sLogs.add(message);
        }
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "Recorded exception", throwable);
        synchronized (sRecordedExceptions) {
            sRecordedExceptions.add(throwable);
        }
    }

    public static List<String> getLogs() {
        synchronized (sLogs) {
            return new ArrayList<>(sLogs);
        }
    }

    public static List<Throwable> getRecordedExceptions() {
        synchronized (sRecordedExceptions) {
            return new ArrayList<>(sRecordedExceptions);
        }
    }

    public static void reset() {
        synchronized (sLogs) {
            sLogs.clear();
        }
        synchronized (sRecordedExceptions) {
            sRecordedExceptions.clear();
        }
    }
}
