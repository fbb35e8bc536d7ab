// Stand-in for com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener
// (Play Games).
package com.google.android.gms.games.multiplayer.turnbased;

public interface OnTurnBasedMatchUpdateReceivedListener {
    void onTurnBasedMatchReceived(TurnBasedMatch match);

    void onTurnBasedMatchRemoved(String matchId);
}
