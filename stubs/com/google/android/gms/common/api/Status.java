// Stand-in for com.google.android.gms.common.api.Status (Google Play services): a status code
// (GamesStatusCodes for the Games API).
package com.google.android.gms.common.api;

public final class Status {

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + "}";
    }
}
