// Stand-in for com.google.android.gms.games.multiplayer.ParticipantResult (Play Games): a
// participant's outcome, given when a match is finished.
package com.google.android.gms.games.multiplayer;

public class ParticipantResult {

    public static final int PLACING_UNINITIALIZED = -1;
    public static final int MATCH_RESULT_WIN = 0;
    public static final int MATCH_RESULT_LOSS = 1;
    /**
     * Play Games also has tie and no-result outcomes, and gives disconnect a different number.
     */
    public static final int MATCH_RESULT_DISCONNECT = 2;

    private final String mParticipantId;
    private final int mResult;
    private final int mPlacing;

    public ParticipantResult(String participantId, int result, int placing) {
        mParticipantId = participantId;
        mResult = result;
        mPlacing = placing;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public int getResult() {
        return mResult;
    }

    public int getPlacing() {
        return mPlacing;
    }
}
