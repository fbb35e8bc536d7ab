// Stand-in for com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer (Play Games
// turn-based API). No game server: matches live in an in-process store shared by all clients of the
// process, so local players (GoogleApiClient's "playgames.player" setting) take turns on one machine.
// Each call acts at once for the client's signed-in player; its PendingResult delivers the result on
// the main looper. Listeners registered here (and through Games.Invitations) hear, on the main
// looper, of the changes other players make to their matches. The select-opponents and inbox
// screens are plain intents (ACTION_SELECT_OPPONENTS, ACTION_INBOX); what they would return is put
// in the result intent by whoever plays them (extras "players", "min_automatch_players",
// "max_automatch_players", "turn_based_match"). Stand-in's own, for the inbox and tests:
// acceptInvitation(matchId, playerId), getMatches(playerId), reset().
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TurnBasedMultiplayer {

    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.standin.SELECT_OPPONENTS";
    public static final String ACTION_INBOX = "com.google.android.gms.games.standin.INBOX";

    public interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface UpdateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface LeaveMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface LoadMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface LoadMatchesResult extends Result {
        LoadMatchesResponse getMatches();
    }

    private static final class MatchResult implements InitiateMatchResult, UpdateMatchResult, LeaveMatchResult, LoadMatchResult {
        private final Status mStatus;
        private final TurnBasedMatch mMatch;

        MatchResult(int statusCode, TurnBasedMatch match) {
            mStatus = new Status(statusCode);
            mMatch = match;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        @Override
        public TurnBasedMatch getMatch() {
            return mMatch;
        }
    }

    // all state below is guarded by sMatches
    private static final Map<String, TurnBasedMatch> sMatches = new LinkedHashMap<>();
    private static final Map<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> sMatchListeners = new LinkedHashMap<>();
    private static final Map<GoogleApiClient, OnInvitationReceivedListener> sInvitationListeners = new LinkedHashMap<>();
    private static int sMatchCount = 0;

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return new Intent(ACTION_SELECT_OPPONENTS)
                .putExtra("min_players", minPlayers)
                .putExtra("max_players", maxPlayers)
                .putExtra("allow_automatch", allowAutomatch);
    }

    public Intent getInboxIntent(GoogleApiClient client) {
        return new Intent(ACTION_INBOX);
    }

    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
        synchronized (sMatches) {
            sMatchListeners.put(client, listener);
        }
    }

    public static void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        synchronized (sMatches) {
            sInvitationListeners.put(client, listener);
        }
    }

    /**
     * With auto-match criteria and no invitations, the player joins a match of the same variant that
     * waits for an auto-matched player (and gets the turn). Otherwise a new match starts with the
     * player's turn: the creator, the invited players, and the criteria's maximum as free slots.
     */
    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        String playerId = client.getPlayerId();
        synchronized (sMatches) {
            TurnBasedMatch match = null;
            if (config.mInvitedPlayerIds.isEmpty() && config.mAutoMatchCriteria != null) {
                for (TurnBasedMatch open : sMatches.values()) {
                    // Only variant, a free slot and not already being seated decide the pairing
                    // here; the criteria's minimum and exclusive bit mask are ignored, while Play
                    // Games pairs players only when the bitwise AND of their masks is zero.
                    if (open.mVariant == config.mVariant && open.mStatus == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING
                            && open.mAvailableAutoMatchSlots > 0 && open.getParticipantByPlayer(playerId) == null) {
                        match = open;
                        break;
                    }
                }
            }
            if (match != null) {
                String participantId = addParticipant(match, playerId, Participant.STATUS_JOINED);
                match.mAvailableAutoMatchSlots--;
                match.mPendingParticipantId = participantId;
                match.mStatus = TurnBasedMatch.MATCH_STATUS_ACTIVE;
                notifyMatchUpdate(match, playerId);
            } else {
                match = new TurnBasedMatch("match_" + (++sMatchCount), config.mVariant);
                match.mPendingParticipantId = addParticipant(match, playerId, Participant.STATUS_JOINED);
                Bundle criteria = config.mAutoMatchCriteria;
                match.mAvailableAutoMatchSlots = criteria == null ? 0 : criteria.getInt(RoomConfig.KEY_MAX_AUTOMATCH_PLAYERS);
                sMatches.put(match.mMatchId, match);
                invite(match, config.mInvitedPlayerIds);
            }
            return new PendingResult<>(new MatchResult(GamesStatusCodes.STATUS_OK, match.copyFor(playerId)));
        }
    }

    /**
     * A new match of the same players for a complete match, the caller first and with the turn; the
     * others who had not left are invited. A match can be rematched once.
     */
    public PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId) {
        String playerId = client.getPlayerId();
        synchronized (sMatches) {
            TurnBasedMatch old = sMatches.get(matchId);
            int statusCode = GamesStatusCodes.STATUS_OK;
            if (old == null) {
                statusCode = GamesStatusCodes.STATUS_MATCH_NOT_FOUND;
            } else if (old.mStatus != TurnBasedMatch.MATCH_STATUS_COMPLETE) {
                statusCode = GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_MATCH_STATE;
            } else if (old.mRematchId != null) {
                statusCode = GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED;
            }
            if (statusCode != GamesStatusCodes.STATUS_OK) {
                return new PendingResult<>(new MatchResult(statusCode, old == null ? null : old.copyFor(playerId)));
            }
            TurnBasedMatch match = new TurnBasedMatch("match_" + (++sMatchCount), old.mVariant);
            match.mPendingParticipantId = addParticipant(match, playerId, Participant.STATUS_JOINED);
            ArrayList<String> invitedPlayerIds = new ArrayList<>();
            for (Participant participant : old.mParticipants) {
                String otherId = participant.getPlayer().getPlayerId();
                if (!otherId.equals(playerId) && participant.getStatus() != Participant.STATUS_LEFT
                        && participant.getStatus() != Participant.STATUS_DECLINED) {
                    invitedPlayerIds.add(otherId);
                }
            }
            old.mRematchId = match.mMatchId;
            sMatches.put(match.mMatchId, match);
            invite(match, invitedPlayerIds);
            return new PendingResult<>(new MatchResult(GamesStatusCodes.STATUS_OK, match.copyFor(playerId)));
        }
    }

    /**
     * Stores the data and hands the turn to pendingParticipantId; null hands it to a free
     * auto-match slot (the match waits in AUTO_MATCHING for another player's auto-match create).
     */
    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData, String pendingParticipantId) {
        String playerId = client.getPlayerId();
        synchronized (sMatches) {
            TurnBasedMatch match = sMatches.get(matchId);
            int statusCode = checkTurn(match, playerId);
            if (statusCode == GamesStatusCodes.STATUS_OK) {
                // The array is stored as given, not copied, so changing it afterwards alters the
                // stored match; Play Games sends the data to its server instead.
                match.mData = matchData;
                handOn(match, pendingParticipantId);
                notifyMatchUpdate(match, playerId);
            }
            return new PendingResult<>(new MatchResult(statusCode, match == null ? null : match.copyFor(playerId)));
        }
    }

    public PendingResult<LeaveMatchResult> leaveMatchDuringTurn(GoogleApiClient client, String matchId, String pendingParticipantId) {
        String playerId = client.getPlayerId();
        synchronized (sMatches) {
            TurnBasedMatch match = sMatches.get(matchId);
            int statusCode = checkTurn(match, playerId);
            if (statusCode == GamesStatusCodes.STATUS_OK) {
                setParticipantStatus(match, playerId, Participant.STATUS_LEFT);
                handOn(match, pendingParticipantId);
                notifyMatchUpdate(match, playerId);
            }
            return new PendingResult<>(new MatchResult(statusCode, match == null ? null : match.copyFor(playerId)));
        }
    }

    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        return finishMatch(client, matchId, null, null);
    }

    /**
     * The player whose turn it is ends the match (data and results given are stored); on a complete
     * match, any other participant who joined confirms the end. Either way the caller's seat becomes
     * FINISHED.
     */
    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId, byte[] matchData, List<ParticipantResult> results) {
        String playerId = client.getPlayerId();
        synchronized (sMatches) {
            TurnBasedMatch match = sMatches.get(matchId);
            int statusCode = match != null && match.mStatus == TurnBasedMatch.MATCH_STATUS_COMPLETE
                    ? GamesStatusCodes.STATUS_OK : checkTurn(match, playerId);
            if (statusCode == GamesStatusCodes.STATUS_OK) {
                if (matchData != null) {
                    // Stored uncopied, as in takeTurn.
                    match.mData = matchData;
                }
                match.mStatus = TurnBasedMatch.MATCH_STATUS_COMPLETE;
                match.mPendingParticipantId = null;
                for (int i = 0; i < match.mParticipants.size(); i++) {
                    Participant participant = match.mParticipants.get(i);
                    ParticipantResult result = participant.getResult();
                    for (ParticipantResult given : results == null ? new ArrayList<ParticipantResult>() : results) {
                        if (given.getParticipantId().equals(participant.getParticipantId())) {
                            result = given;
                        }
                    }
                    int status = participant.getStatus() == Participant.STATUS_JOINED
                            && participant.getPlayer().getPlayerId().equals(playerId)
                            ? Participant.STATUS_FINISHED : participant.getStatus();
                    match.mParticipants.set(i, new Participant(participant.getParticipantId(), participant.getPlayer(), status, result));
                }
                notifyMatchUpdate(match, playerId);
            }
            return new PendingResult<>(new MatchResult(statusCode, match == null ? null : match.copyFor(playerId)));
        }
    }

    public PendingResult<LoadMatchResult> loadMatch(GoogleApiClient client, String matchId) {
        synchronized (sMatches) {
            TurnBasedMatch match = snapshot(matchId, client.getPlayerId());
            return new PendingResult<>(new MatchResult(
                    match == null ? GamesStatusCodes.STATUS_MATCH_NOT_FOUND : GamesStatusCodes.STATUS_OK, match));
        }
    }

    /**
     * The player's matches whose turn status is one of turnStatuses.
     */
    public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] turnStatuses) {
        final LoadMatchesResponse response = new LoadMatchesResponse();
        synchronized (sMatches) {
            for (TurnBasedMatch match : sMatches.values()) {
                TurnBasedMatch view = match.copyFor(client.getPlayerId());
                for (int turnStatus : turnStatuses) {
                    if (view.getTurnStatus() == turnStatus) {
                        response.add(view);
                    }
                }
            }
        }
        return new PendingResult<LoadMatchesResult>(new LoadMatchesResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public LoadMatchesResponse getMatches() {
                return response;
            }
        });
    }

    /**
     * Stand-in's own: what the Play Games inbox does when playerId accepts the invitation to
     * matchId. Returns the match as that player now sees it (null without such a match).
     */
    public static TurnBasedMatch acceptInvitation(String matchId, String playerId) {
        // Play Games' acceptInvitation takes a client and invitation id and answers through a
        // pending result; this one names the player directly and answers at once.
        synchronized (sMatches) {
            TurnBasedMatch match = sMatches.get(matchId);
            if (match == null) {
                return null;
            }
            Participant participant = match.getParticipantByPlayer(playerId);
            if (participant != null && participant.getStatus() == Participant.STATUS_INVITED) {
                setParticipantStatus(match, playerId, Participant.STATUS_JOINED);
                notifyMatchUpdate(match, playerId);
            }
            return match.copyFor(playerId);
        }
    }

    /**
     * Stand-in's own: every stored match, oldest first, as playerId sees it.
     */
    public static List<TurnBasedMatch> getMatches(String playerId) {
        synchronized (sMatches) {
            List<TurnBasedMatch> matches = new ArrayList<>();
            for (TurnBasedMatch match : sMatches.values()) {
                matches.add(match.copyFor(playerId));
            }
            return matches;
        }
    }

    /**
     * Stand-in's own: forgets all matches and listeners.
     */
    public static void reset() {
        synchronized (sMatches) {
            sMatches.clear();
            sMatchListeners.clear();
            sInvitationListeners.clear();
            // With the counter back at zero, ids such as match_1 are handed out again, so an old
            // id or parcel can name a new match, while Play Games never reuses match ids.
            sMatchCount = 0;
        }
    }

    static TurnBasedMatch snapshot(String matchId, String playerId) {
        synchronized (sMatches) {
            TurnBasedMatch match = sMatches.get(matchId);
            return match == null ? null : match.copyFor(playerId);
        }
    }

    private static int checkTurn(TurnBasedMatch match, String playerId) {
        if (match == null) {
            return GamesStatusCodes.STATUS_MATCH_NOT_FOUND;
        }
        if (match.mStatus != TurnBasedMatch.MATCH_STATUS_ACTIVE && match.mStatus != TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING) {
            return GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
        }
        String participantId = match.getParticipantId(playerId);
        if (participantId == null || !participantId.equals(match.mPendingParticipantId)) {
            return GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE;
        }
        return GamesStatusCodes.STATUS_OK;
    }

    private static void handOn(TurnBasedMatch match, String pendingParticipantId) {
        match.mPendingParticipantId = pendingParticipantId;
        match.mStatus = pendingParticipantId == null && match.mAvailableAutoMatchSlots > 0
                ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING : TurnBasedMatch.MATCH_STATUS_ACTIVE;
    }

    private static String addParticipant(TurnBasedMatch match, String playerId, int status) {
        String participantId = "p_" + (match.mParticipants.size() + 1);
        match.mParticipants.add(new Participant(participantId, new Player(playerId), status, null));
        return participantId;
    }

    private static void setParticipantStatus(TurnBasedMatch match, String playerId, int status) {
        Participant participant = match.getParticipantByPlayer(playerId);
        match.mParticipants.set(match.mParticipants.indexOf(participant),
                new Participant(participant.getParticipantId(), participant.getPlayer(), status, participant.getResult()));
    }

    private static void invite(TurnBasedMatch match, List<String> playerIds) {
        for (String invitedId : playerIds) {
            addParticipant(match, invitedId, Participant.STATUS_INVITED);
            final Invitation invitation = new Invitation(match.mMatchId);
            for (Iterator<Map.Entry<GoogleApiClient, OnInvitationReceivedListener>> it = sInvitationListeners.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<GoogleApiClient, OnInvitationReceivedListener> entry = it.next();
                final OnInvitationReceivedListener listener = entry.getValue();
                if (!entry.getKey().isConnected()) {
                    it.remove();
                } else if (invitedId.equals(entry.getKey().getPlayerId())) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInvitationReceived(invitation);
                        }
                    });
                }
            }
        }
    }

    // tells every other participant's listener; listeners of disconnected clients are dropped
    private static void notifyMatchUpdate(TurnBasedMatch match, String actorPlayerId) {
        // Nothing here ever calls onTurnBasedMatchRemoved or onInvitationRemoved, which Play Games
        // calls when a match or invitation goes away.
        for (Iterator<Map.Entry<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener>> it = sMatchListeners.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> entry = it.next();
            String playerId = entry.getKey().getPlayerId();
            final OnTurnBasedMatchUpdateReceivedListener listener = entry.getValue();
            if (!entry.getKey().isConnected()) {
                it.remove();
            } else if (!actorPlayerId.equals(playerId) && match.getParticipantByPlayer(playerId) != null) {
                final TurnBasedMatch view = match.copyFor(playerId);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTurnBasedMatchReceived(view);
                    }
                });
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
