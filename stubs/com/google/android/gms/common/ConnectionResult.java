// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services): the outcome of
// a connection attempt, with an optional PendingIntent that resolves it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mStatusCode;
    private final PendingIntent mResolution;

    public ConnectionResult(int statusCode) {
        this(statusCode, null);
    }

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        mStatusCode = statusCode;
        mResolution = resolution;
    }

    public int getErrorCode() {
        return mStatusCode;
    }

    public boolean hasResolution() {
        return mStatusCode != SUCCESS && mResolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    /**
     * This stub prints the status code as a number, while the SDK's toString names it, such as
     * SIGN_IN_REQUIRED.
     */
    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + mStatusCode + ", resolution=" + mResolution + "}";
    }
}
