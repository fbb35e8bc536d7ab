// Stand-in for com.onesignal.OneSignal (OneSignal SDK v5): no push service is reached; it keeps in
// memory the app id it was initialised with, the log level and the user's tags. Tests read them
// through getAppId(), getDebug().getLogLevel() and getUser().getTags().
package com.onesignal;

import android.content.Context;

import com.onesignal.debug.LogLevel;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {

    private static final Debug sDebug = new Debug();
    private static final User sUser = new User();
    private static String sAppId;

    public static void initWithContext(Context context, String appId) {
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static Debug getDebug() {
        return sDebug;
    }

    public static User getUser() {
        return sUser;
    }

    public static class Debug {

        private LogLevel mLogLevel = LogLevel.WARN;

        public void setLogLevel(LogLevel logLevel) {
            mLogLevel = logLevel;
        }

        public LogLevel getLogLevel() {
            return mLogLevel;
        }
    }

    public static class User {

        private final Map<String, String> mTags = new HashMap<>();

        public synchronized void addTag(String key, String value) {
            mTags.put(key, value);
        }

        public synchronized Map<String, String> getTags() {
            return new HashMap<>(mTags);
        }

        public synchronized void clearTags() {
            mTags.clear();
        }
    }
}
