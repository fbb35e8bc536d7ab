// Stand-in for com.google.android.gms.games.GamesActivityResultCodes (Play Games): result codes a
// Play Games screen returns besides RESULT_OK / RESULT_CANCELED.
package com.google.android.gms.games;

import android.app.Activity;

public final class GamesActivityResultCodes {

    public static final int RESULT_SIGN_IN_FAILED = Activity.RESULT_FIRST_USER + 10001;
    public static final int RESULT_LICENSE_FAILED = Activity.RESULT_FIRST_USER + 10002;
    public static final int RESULT_APP_MISCONFIGURED = Activity.RESULT_FIRST_USER + 10003;

    private GamesActivityResultCodes() {
    }
}
