// Stand-in for com.google.android.gms.games.multiplayer.realtime.RoomConfig (Play Games): only the
// auto-match criteria bundle, which turn-based matches use too.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public final class RoomConfig {

    public static final String KEY_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String KEY_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
    public static final String KEY_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    private RoomConfig() {
    }

    /**
     * Only this factory is given here, while Play Games' RoomConfig also builds real-time room
     * configurations.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(KEY_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(KEY_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(KEY_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }
}
