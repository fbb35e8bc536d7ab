// Stand-in for com.google.android.gms.games.Player (Play Games): a local player, whose id is also
// its display name. Local players have no profile images.
package com.google.android.gms.games;

public class Player {

    private final String mPlayerId;

    public Player(String playerId) {
        mPlayerId = playerId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mPlayerId;
    }

    public boolean hasHiResImage() {
        return false;
    }

    public String getHiResImageUrl() {
        return null;
    }

    public boolean hasIconImage() {
        return false;
    }

    public String getIconImageUrl() {
        return null;
    }
}
