// Stand-in for com.google.android.gms.games.Games (Play Games entry point). No game server:
// Players answers the client's local player (see GoogleApiClient for the setting that picks it),
// Leaderboards and Achievements record what is submitted (tests read getSubmittedScores(),
// getIncrements(), getUnlocked(); reset() clears them), their screens are plain intents with actions
// of the stand-in's own, and TurnBasedMultiplayer is an in-process match store.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer TurnBasedMultiplayer =
            new com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer();

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        client.signOut();
    }

    public static final class GamesOptions {
        public static Builder builder() {
            return new Builder();
        }

        // no connecting popup here, so the option changes nothing
        public static final class Builder {
            public Builder setShowConnectingPopup(boolean showConnectingPopup) {
                return this;
            }
        }
    }

    public static final class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            return client.getPlayerId() == null ? null : new Player(client.getPlayerId());
        }

        public static String getCurrentPlayerId(GoogleApiClient client) {
            return client.getPlayerId();
        }
    }

    public static final class Leaderboards {
        public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.standin.SHOW_LEADERBOARDS";

        private static final Map<String, Long> sScores = new LinkedHashMap<>();

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_LEADERBOARDS);
        }

        public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            sScores.put(leaderboardId, score);
        }

        /**
         * Stand-in's own: the last score submitted per leaderboard id.
         */
        public static synchronized Map<String, Long> getSubmittedScores() {
            return new LinkedHashMap<>(sScores);
        }

        public static synchronized void reset() {
            sScores.clear();
        }
    }

    public static final class Achievements {
        public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";

        private static final Map<String, Integer> sIncrements = new LinkedHashMap<>();
        private static final Set<String> sUnlocked = new LinkedHashSet<>();

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }

        public static synchronized void increment(GoogleApiClient client, String achievementId, int numSteps) {
            Integer steps = sIncrements.get(achievementId);
            sIncrements.put(achievementId, (steps == null ? 0 : steps) + numSteps);
        }

        public static synchronized void unlock(GoogleApiClient client, String achievementId) {
            sUnlocked.add(achievementId);
        }

        /**
         * Stand-in's own: the steps incremented so far per achievement id.
         */
        public static synchronized Map<String, Integer> getIncrements() {
            return new LinkedHashMap<>(sIncrements);
        }

        /**
         * Stand-in's own: the achievement ids unlocked so far.
         */
        public static synchronized Set<String> getUnlocked() {
            return new LinkedHashSet<>(sUnlocked);
        }

        public static synchronized void reset() {
            sIncrements.clear();
            sUnlocked.clear();
        }
    }

    public static final class Invitations {
        public static void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.registerInvitationListener(client, listener);
        }
    }
}
