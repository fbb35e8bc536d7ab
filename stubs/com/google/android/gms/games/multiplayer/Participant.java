// Stand-in for com.google.android.gms.games.multiplayer.Participant (Play Games): a player's seat
// in a match ("p_1", "p_2", ... in joining order), with its status and, once finished, its result.
// Local players have no profile images.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Participant {

    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_DECLINED = 3;
    public static final int STATUS_LEFT = 4;
    public static final int STATUS_FINISHED = 5;

    private final String mParticipantId;
    private final Player mPlayer;
    private final int mStatus;
    private final ParticipantResult mResult;

    public Participant(String participantId, Player player, int status, ParticipantResult result) {
        mParticipantId = participantId;
        mPlayer = player;
        mStatus = status;
        mResult = result;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public int getStatus() {
        return mStatus;
    }

    public ParticipantResult getResult() {
        return mResult;
    }

    public String getDisplayName() {
        return mPlayer.getDisplayName();
    }

    public String getHiResImageUrl() {
        return mPlayer.getHiResImageUrl();
    }

    public String getIconImageUrl() {
        return mPlayer.getIconImageUrl();
    }
}
