/*
 * Calls MultiplayerGameDataService directly on game data built in memory, with no Android runtime.
 * The game() helper adds players in the order given, and each round() call appends a round holding
 * one question with id 7. The tests follow a round from scores to a winner and a game to its
 * winner. They also check the Play Games participant results and what happens to a player's seat,
 * answers and score on leaving in the first or a later round.
 */
package hmas.category.quiz.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.multiplayer.ParticipantResult;

import org.junit.Test;

import java.util.List;

import hmas.category.quiz.data.multiplayer.Category;
import hmas.category.quiz.data.multiplayer.MultiplayerGameData;
import hmas.category.quiz.data.multiplayer.Player;
import hmas.category.quiz.data.multiplayer.Question;
import hmas.category.quiz.data.multiplayer.Round;
import hmas.category.quiz.util.Constants;

public class MultiplayerGameDataServiceTest {

    /**
     * JUnit makes a fresh test instance for each test method, so every test gets its own service.
     */
    private final MultiplayerGameDataService mService = new MultiplayerGameDataService();

    @Test
    public void roundFinishesWhenEverySeatScoredAndGoesToTheBestScore() {
        MultiplayerGameData data = game("p_1", "p_2", "Automatch_1");
        // The third seat is an auto-match seat with no real player yet.
        data.players.get(2).isAutomatch = true;
        Round round = round(data);
        mService.addScore(300, "p_1", round);
        mService.addScore(400, "p_2", round);
        // an open auto-match seat keeps the round open
        mService.checkRoundFinished(round, data);
        assertFalse(round.isFinished);

        // The newly joined p_3 takes over the auto-match seat at index 2 instead of being
        // appended.
        mService.ensurePlayerAdded("p_3", data);
        assertEquals("p_3", data.players.get(2).playerId);
        mService.addScore(400, "p_3", round);
        mService.checkRoundFinished(round, data);
        assertTrue(round.isFinished);
        // on equal scores the one who scored first wins
        assertEquals("p_2", round.winner);
        // Winning the round raises p_2's game score from 0 to 1.
        assertEquals(1, data.players.get(1).score);
    }

    @Test
    public void gameFinishesWithTheFirstPlayerToWinEnoughRounds() {
        MultiplayerGameData data = game("p_1", "p_2");
        Round round = round(data);
        // Reaching the finish score alone is not enough while the current round is still open.
        data.players.get(1).score = Constants.MULTIPLAYER_FINISH_SCORE;
        assertFalse(mService.checkGameFinished(data));

        round.isFinished = true;
        assertTrue(mService.checkGameFinished(data));
        assertEquals("p_2", data.winner);
        assertTrue(mService.isCurrentPlayerWinner("p_2", data));
        assertFalse(mService.isCurrentPlayerWinner("p_1", data));
    }

    @Test
    public void participantResultsGiveTheWinnerTheWinAndLeaversADisconnect() {
        MultiplayerGameData data = game("p_1", "p_2", "p_3");
        data.winner = "p_2";
        data.players.get(2).hasLeft = true;
        // Results follow the players list: p_1 at index 0, p_2 at index 1, p_3 at index 2.
        List<ParticipantResult> results = mService.getParticipantResult(data);
        assertEquals(ParticipantResult.MATCH_RESULT_LOSS, results.get(0).getResult());
        assertEquals(ParticipantResult.MATCH_RESULT_WIN, results.get(1).getResult());
        assertEquals(1, results.get(1).getPlacing());
        assertEquals(ParticipantResult.MATCH_RESULT_DISCONNECT, results.get(2).getResult());
    }

    @Test
    public void playerLeavingInTheFirstRoundIsRemovedLaterMarkedLeft() {
        MultiplayerGameData data = game("p_1", "p_2", "p_3");
        Round first = round(data);
        // An answer from p_2 to the round's only question, id 7.
        mService.addAnswer(7, 25, "p_2", 12, first);
        mService.playerLeft("p_2", data, first, null);
        // In the first round the leaver is removed outright, so three players become two, and
        // p_2's answer goes too.
        assertEquals(2, data.players.size());
        assertTrue(first.questions.get(0).answers.isEmpty());

        Round second = round(data);
        // p_3 is now at index 1 because p_2 was removed; leaving in a later round keeps the seat
        // and only sets hasLeft, leaving p_1 as the single active player.
        mService.playerLeft("p_3", data, second, null);
        assertTrue(data.players.get(1).hasLeft);
        assertEquals(1, mService.getActivePlayersCount(data, false));
    }

    @Test
    public void scoreOfAPlayerLeavingInTheFirstRoundNoLongerCounts() {
        MultiplayerGameData data = game("p_1", "p_2", "p_3");
        Round first = round(data);
        mService.addScore(500, "p_2", first);
        mService.playerLeft("p_2", data, first, null);
        mService.addScore(100, "p_1", first);
        mService.checkRoundFinished(first, data);
        // p_3 has not scored yet, so the round stays open even though p_2's earlier score was
        // recorded.
        assertFalse(first.isFinished);

        mService.addScore(200, "p_3", first);
        mService.checkRoundFinished(first, data);
        // p_3's 200 beats p_1's 100 because p_2's 500 left with p_2, and p_3, now at index 1, gets
        // the round point.
        assertEquals("p_3", first.winner);
        assertEquals(1, data.players.get(1).score);
    }

    private static MultiplayerGameData game(String... playerIds) {
        MultiplayerGameData data = new MultiplayerGameData();
        for (String id : playerIds) {
            Player player = new Player();
            player.playerId = id;
            data.players.add(player);
        }
        return data;
    }

    private static Round round(MultiplayerGameData data) {
        Round round = new Round(new Category());
        // Rounds are numbered from 1 by the count already in data, and each is appended so the
        // game data holds it as its last round.
        round.roundNumber = data.rounds.size() + 1;
        Question question = new Question();
        question.id = 7;
        round.questions.add(question);
        data.rounds.add(round);
        return round;
    }
}
