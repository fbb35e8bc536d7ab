// Stand-in for com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer (Play Games):
// the matches of one group of a LoadMatchesResponse.
package com.google.android.gms.games.multiplayer.turnbased;

import java.util.ArrayList;
import java.util.List;

public final class TurnBasedMatchBuffer {

    final List<TurnBasedMatch> mMatches = new ArrayList<>();

    public int getCount() {
        return mMatches.size();
    }

    public TurnBasedMatch get(int position) {
        return mMatches.get(position);
    }
}
