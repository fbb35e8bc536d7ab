// Stand-in for com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch (Play Games): a
// snapshot of a stored match as one player sees it (TurnBasedMultiplayer keeps the matches). As a
// Parcelable it carries match id and player; unparcelling reads the match again from the store.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class TurnBasedMatch implements Parcelable {

    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    /**
     * Nothing here ever sets EXPIRED or CANCELED, while Play Games matches can expire or be
     * cancelled.
     */
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    final String mMatchId;
    final int mVariant;
    final ArrayList<Participant> mParticipants = new ArrayList<>();
    int mAvailableAutoMatchSlots;
    byte[] mData;
    int mStatus = MATCH_STATUS_ACTIVE;
    String mPendingParticipantId;
    String mRematchId;
    // the player this snapshot is for (null in the store)
    String mViewerPlayerId;

    TurnBasedMatch(String matchId, int variant) {
        mMatchId = matchId;
        mVariant = variant;
    }

    TurnBasedMatch copyFor(String playerId) {
        TurnBasedMatch copy = new TurnBasedMatch(mMatchId, mVariant);
        copy.mParticipants.addAll(mParticipants);
        copy.mAvailableAutoMatchSlots = mAvailableAutoMatchSlots;
        copy.mData = mData == null ? null : mData.clone();
        copy.mStatus = mStatus;
        copy.mPendingParticipantId = mPendingParticipantId;
        copy.mRematchId = mRematchId;
        copy.mViewerPlayerId = playerId;
        return copy;
    }

    Participant getParticipantByPlayer(String playerId) {
        for (Participant participant : mParticipants) {
            if (participant.getPlayer().getPlayerId().equals(playerId)) {
                return participant;
            }
        }
        return null;
    }

    public String getMatchId() {
        return mMatchId;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * An invited player sees INVITED. Once the match is complete, a player who joined sees MY_TURN
     * until confirming the end with finishMatch. A player who left, or no participant, sees COMPLETE.
     */
    public int getTurnStatus() {
        Participant me = getParticipantByPlayer(mViewerPlayerId);
        if (me == null || me.getStatus() == Participant.STATUS_LEFT || me.getStatus() == Participant.STATUS_DECLINED) {
            return MATCH_TURN_STATUS_COMPLETE;
        }
        if (me.getStatus() == Participant.STATUS_INVITED) {
            return MATCH_TURN_STATUS_INVITED;
        }
        if (mStatus == MATCH_STATUS_COMPLETE) {
            return me.getStatus() == Participant.STATUS_JOINED ? MATCH_TURN_STATUS_MY_TURN : MATCH_TURN_STATUS_COMPLETE;
        }
        return me.getParticipantId().equals(mPendingParticipantId) ? MATCH_TURN_STATUS_MY_TURN : MATCH_TURN_STATUS_THEIR_TURN;
    }

    public byte[] getData() {
        return mData;
    }

    public String getParticipantId(String playerId) {
        Participant participant = getParticipantByPlayer(playerId);
        return participant == null ? null : participant.getParticipantId();
    }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant participant : mParticipants) {
            ids.add(participant.getParticipantId());
        }
        return ids;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(mParticipants);
    }

    public int getAvailableAutoMatchSlots() {
        return mAvailableAutoMatchSlots;
    }

    public String getPendingParticipantId() {
        return mPendingParticipantId;
    }

    @Override
    public String toString() {
        return "TurnBasedMatch{" + mMatchId + ", status=" + mStatus + ", turnStatus=" + getTurnStatus()
                + ", pending=" + mPendingParticipantId + ", participants=" + getParticipantIds() + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMatchId);
        dest.writeString(mViewerPlayerId);
    }

    public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel source) {
            // A Play Games parcel holds the whole match, but this one reads the store again. So
            // the result shows moves made after parcelling, and it is null once the match is gone,
            // as after reset.
            return TurnBasedMultiplayer.snapshot(source.readString(), source.readString());
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
