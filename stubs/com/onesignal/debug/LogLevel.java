// Stand-in for com.onesignal.debug.LogLevel (OneSignal SDK v5): the log levels of OneSignal's
// debug manager.
package com.onesignal.debug;

public enum LogLevel {
    NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
}
