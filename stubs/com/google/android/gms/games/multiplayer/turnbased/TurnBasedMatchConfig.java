// Stand-in for com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig (Play Games):
// invited player ids, auto-match criteria (RoomConfig.createAutoMatchCriteria, null for none) and
// variant of a match to create.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public final class TurnBasedMatchConfig {

    final ArrayList<String> mInvitedPlayerIds = new ArrayList<>();
    Bundle mAutoMatchCriteria;
    int mVariant;

    private TurnBasedMatchConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final TurnBasedMatchConfig mConfig = new TurnBasedMatchConfig();

        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            if (playerIds != null) {
                mConfig.mInvitedPlayerIds.addAll(playerIds);
            }
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            mConfig.mAutoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder setVariant(int variant) {
            mConfig.mVariant = variant;
            return this;
        }

        public TurnBasedMatchConfig build() {
            // Every build returns the same object, so builder calls after build change configs
            // already built, while Play Games builds a new config each time.
            return mConfig;
        }
    }
}
