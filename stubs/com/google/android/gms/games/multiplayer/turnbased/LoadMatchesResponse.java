// Stand-in for com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse (Play Games):
// the loaded matches grouped by the loading player's turn status (invitations are the matches the
// player is invited to).
package com.google.android.gms.games.multiplayer.turnbased;

public final class LoadMatchesResponse {

    private final TurnBasedMatchBuffer mInvitations = new TurnBasedMatchBuffer();
    private final TurnBasedMatchBuffer mMyTurnMatches = new TurnBasedMatchBuffer();
    private final TurnBasedMatchBuffer mTheirTurnMatches = new TurnBasedMatchBuffer();

    void add(TurnBasedMatch match) {
        // Matches whose turn status is COMPLETE fall through every case and are dropped, while a
        // Play Games response keeps them in a completed-matches buffer.
        switch (match.getTurnStatus()) {
            case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
                mInvitations.mMatches.add(match);
                break;
            case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
                mMyTurnMatches.mMatches.add(match);
                break;
            case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
                mTheirTurnMatches.mMatches.add(match);
                break;
        }
    }

    public TurnBasedMatchBuffer getInvitations() {
        return mInvitations;
    }

    public TurnBasedMatchBuffer getMyTurnMatches() {
        return mMyTurnMatches;
    }

    public TurnBasedMatchBuffer getTheirTurnMatches() {
        return mTheirTurnMatches;
    }
}
