// Stand-in for com.google.android.gms.games.GamesStatusCodes (Play Games): distinct status codes of
// the stand-in's results (numbers of its own).
package com.google.android.gms.games;

public final class GamesStatusCodes {

    public static final int STATUS_OK = 0;
    public static final int STATUS_INTERNAL_ERROR = 1;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    public static final int STATUS_NETWORK_ERROR_OPERATION_DEFERRED = 3;
    public static final int STATUS_NETWORK_ERROR_OPERATION_FAILED = 4;
    public static final int STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER = 5;
    /**
     * Play Games numbers multiplayer and match errors in the thousands, not as here, so compare by
     * constant only.
     */
    public static final int STATUS_MATCH_ERROR_INACTIVE_MATCH = 6;
    public static final int STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE = 7;
    public static final int STATUS_MATCH_ERROR_INVALID_MATCH_STATE = 8;
    public static final int STATUS_MATCH_ERROR_ALREADY_REMATCHED = 9;
    public static final int STATUS_MATCH_ERROR_LOCALLY_MODIFIED = 10;
    public static final int STATUS_MATCH_NOT_FOUND = 11;

    private GamesStatusCodes() {
    }
}
