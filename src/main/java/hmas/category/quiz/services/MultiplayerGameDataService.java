/*
 * Keeps the shared state of a turn-based quiz match in a MultiplayerGameData object: the players,
 * the rounds with their questions, answers and scores, and the game winner. createNewGameData adds
 * the match participants and then numbered automatch placeholders, which ensurePlayerAdded fills
 * in as real players arrive. A round is created by addRound and filled through addAnswer,
 * fillUpAnswersForRound and addScore. checkRoundFinished closes it once the scores reach the
 * active player count and gives the round winner a point, and checkGameFinished ends the game when
 * someone reaches MULTIPLAYER_FINISH_SCORE. The service has no fields, so every change is made
 * directly on the passed objects.
 */
package hmas.category.quiz.services;

import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.data.Category;
import hmas.category.quiz.data.multiplayer.Answer;
import hmas.category.quiz.data.multiplayer.MultiplayerGameData;
import hmas.category.quiz.data.multiplayer.Player;
import hmas.category.quiz.data.multiplayer.Question;
import hmas.category.quiz.data.multiplayer.QuestionPlayerAnswer;
import hmas.category.quiz.data.multiplayer.Round;
import hmas.category.quiz.data.multiplayer.Score;
import hmas.category.quiz.util.Constants;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MultiplayerGameDataService {
    public MultiplayerGameDataService() {}

    /**
     * Participants come first and placeholders follow, so this list order decides each player's
     * slot on screen.
     */
    public MultiplayerGameData createNewGameData(TurnBasedMatch turnBasedMatch, String language) {
        MultiplayerGameData gameData = new MultiplayerGameData();
        gameData.language = language;
        addPlayers(turnBasedMatch, gameData);
        return gameData;
    }

    /**
     * Sets the language only when the data has none yet; null game data is ignored.
     */
    public void ensureLanguageAdded(String language, MultiplayerGameData gameData) {
        if (gameData == null) return;
        if (gameData.language == null || gameData.language.isEmpty())
            gameData.language = language;
    }

    /**
     * Linear search by playerId, so gameData.players must be non-null.
     */
    public boolean isPlayerAdded(String playerId, MultiplayerGameData gameData) {
        boolean found = false;
        for (Player player : gameData.players) {
            if (player.playerId.equals(playerId)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Reuses the first unassigned placeholder so the player count stays the same: with players [A,
     * Automatch_1, Automatch_2], a joining B replaces Automatch_1. A new player is appended only
     * when no placeholder is left. A known playerId changes nothing.
     */
    public void ensurePlayerAdded(String playerId, MultiplayerGameData gameData) {
        if (!isPlayerAdded(playerId, gameData)) {
            //find an automatch placeholder player that is not assigned yet
            Player firstAutomatchPlayer = null;
            for (Player player : gameData.players) {
                if (player.isAutomatch) {
                    firstAutomatchPlayer = player;
                    break;
                }
            }
            if (firstAutomatchPlayer != null) {
                //assign new google play player to first automatch placeholder
                firstAutomatchPlayer.isAutomatch = false;
                firstAutomatchPlayer.playerId = playerId;
            } else {
                //could not find automatch placeholder, append as a new player
                addPlayer(playerId, false, gameData);
            }
        }
    }

    /**
     * In round 1 the player is removed outright, together with their score and their first answer
     * on each question of the current round. From round 2 on they stay in the list, marked as left,
     * so earlier results still show them.
     */
    public void playerLeft(String playerId, MultiplayerGameData gameData, Round currentRound, TurnBasedMatch turnBasedMatch) {
        Player player = getPlayer(playerId, gameData);
        //remove player if left in the first round
        if (currentRound.roundNumber == 1) {
            gameData.players.remove(player);
            //remove the score of this player
            for (Score score : currentRound.scores) {
                // The loop breaks right after removing, so the for-each never advances over the
                // changed list, and only the first score of this player is removed.
                if (score.playerId.equals(playerId)) {
                    currentRound.scores.remove(score);
                    break;
                }
            }
            //remove all answers by this player
            for (Question question : currentRound.questions) {
                // Only the player's first answer per question is found here, and it is removed
                // after the inner loop ends so the list is not changed while it is being iterated.
                Answer answerToRemove = null;
                for (Answer answer : question.answers) {
                    if (answer.playerId.equals(playerId)) {
                        answerToRemove = answer;
                        break;
                    }
                }
                if (answerToRemove != null) {
                    question.answers.remove(answerToRemove);
                }
            }
        } else {
            //do not remove if after the first round as we want to display him as left
            player.hasLeft = true;
        }
    }

    /**
     * Returns the first player with this id, or null when none matches.
     */
    public Player getPlayer(String playerId, MultiplayerGameData gameData) {
        for (Player player : gameData.players) {
            if (player.playerId.equals(playerId))
                return player;
        }
        return null;
    }

    /**
     * Returns null both when there are no rounds and when the latest round is already finished.
     */
    public Round getOngoingRound(MultiplayerGameData gameData) {
        Round currentRound = getLatestRound(gameData);
        if (currentRound != null && !currentRound.isFinished) {
            return currentRound;
        }
        return null;
    }

    public Round getLatestRound(MultiplayerGameData gameData) {
        if (gameData.rounds.size() == 0)
            return null;
        return gameData.rounds.get(gameData.rounds.size() -1);
    }

    /**
     * Counts the rounds at indexes below round that this player won, so round = 2 checks the first
     * two rounds. Ties go to whoever's score was recorded first.
     */
    public int getPlayerWinsToRound(MultiplayerGameData gameData, Player player, int round) {
        int wins = 0;
        for (int i = 0; i < gameData.rounds.size(); i++) {
            if (i >= round)
                break;
            if (getHighestScore(gameData.rounds.get(i)).playerId.equals(player.playerId)) {
                wins++;
            }
        }
        return wins;
    }

    /**
     * The strict comparison keeps the earliest of equal scores: with A 3 recorded before B 3, A is
     * highest. Returns null when the round has no scores.
     */
    private Score getHighestScore(Round round) {
        Score highestScore = null;
        for (Score score : round.scores) {
            if (highestScore == null || highestScore.score < score.score) {
                highestScore = score;
            }
        }
        return highestScore;
    }

    /**
     * Returns 0 both for a recorded 0 and for no score at all; playerHasScore tells the two apart.
     */
    public int getPlayerScore(Round round, Player player) {
        int score = 0;
        for (Score s : round.scores) {
            if (s.playerId.equals(player.playerId)) {
                score = s.score;
                break;
            }
        }
        return score;
    }

    public boolean playerHasScore(Round round, Player player) {
        boolean hasScore = false;
        for (Score s : round.scores) {
            if (s.playerId.equals(player.playerId)) {
                hasScore = true;
                break;
            }
        }
        return hasScore;
    }

    /**
     * Adds one entry per answer the player gave, in question order, so a skipped question adds
     * nothing and a question answered twice adds two.
     */
    public ArrayList<Boolean> getPlayerQuestionStatus(Round round, Player player) {
        ArrayList<Boolean> correctAnswers = new ArrayList<>();
        for (Question question : round.questions) {
            for (Answer answer : question.answers) {
                if (answer.playerId.equals(player.playerId)) {
                    if (answer.answerId == question.correctAnswerId) {
                        correctAnswers.add(true);
                    } else
                        correctAnswers.add(false);
                }
            }
        }
        return correctAnswers;
    }

    /**
     * questionNumber is 1-based and advances for every question, including those the player did
     * not answer. An exact id match is correct. A difference within ±3 counts as wrong with no
     * lookup. A larger gap is checked against the local database through the offset service.
     */
    public ArrayList<QuestionPlayerAnswer> getPlayerAnswers(Round round, Player player, BaseActivity activity) {
        ArrayList<QuestionPlayerAnswer> playerAnswers = new ArrayList<>();
        int questionNumber = 1;
        MultiplayerDBOffsetService dbOffsetService = new MultiplayerDBOffsetService(activity);
        for (Question question : round.questions) {
            for (Answer answer : question.answers) {
                if (answer.playerId.equals(player.playerId)) {
                    QuestionPlayerAnswer questionAnswer = new QuestionPlayerAnswer(question, answer);
                    questionAnswer.mQuestionNumber = questionNumber;
                    if (answer.answerId == question.correctAnswerId) {
                        questionAnswer.mAnswerCorrect = true;
                    } else if (answer.answerId - question.correctAnswerId < -3 ||
                            answer.answerId - question.correctAnswerId > 3) {
                        //answer ids far apart: check against the local database question using the id offset
                        try {
                            // Example: match correct id 5, player answer 105, so the gap of 100 is
                            // over 3. If the local correct id is 105, the offset is 100 and
                            // isPlayersAnswer(105, 105, 100) accepts the direct local id.
                            hmas.category.quiz.data.Question databaseQuestion = dbOffsetService.getQuestionById(question.id);
                            int databaseCorrectAnswerId = databaseQuestion.getCorrectAnswerId();
                            int offset = dbOffsetService.getAnswerIdOffset(databaseCorrectAnswerId, questionAnswer.mQuestion.correctAnswerId);
                            if (dbOffsetService.isPlayersAnswer(databaseCorrectAnswerId, questionAnswer.mPlayerAnswer.answerId, offset))
                                questionAnswer.mAnswerCorrect = true;
                        } catch (SQLException e) {
                            // On a database error the answer is logged, sent to Crashlytics and
                            // left marked incorrect.
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    playerAnswers.add(questionAnswer);
                }
            }
            questionNumber++;
        }
        return playerAnswers;
    }

    //region Player

    private void addPlayers(TurnBasedMatch turnBasedMatch, MultiplayerGameData gameData) {
        for (String playerId : turnBasedMatch.getParticipantIds()) {
            addPlayer(playerId, false, gameData);
        }
        addAutomatchPlayers(turnBasedMatch, gameData);
    }

    /**
     * Placeholders are collected first and removed afterwards, because removing inside the
     * for-each would break the iteration.
     */
    private void removeAutomatchPlayers(MultiplayerGameData gameData) {
        ArrayList<Player> playerForRemoval = new ArrayList<>();
        for (Player player : gameData.players) {
            if (player.isAutomatch)
                playerForRemoval.add(player);
        }
        for (Player player : playerForRemoval) {
            gameData.players.remove(player);
        }
    }

    private void addAutomatchPlayers(TurnBasedMatch turnBasedMatch, MultiplayerGameData gameData) {
        // Creates one placeholder per open slot, named from 1 upward: two open slots give
        // Automatch_1 and Automatch_2.
        for (int i = 0; i < turnBasedMatch.getAvailableAutoMatchSlots(); i++) {
            addPlayer("Automatch_" + (i + 1), true, gameData);
        }
    }

    private void addPlayer(String playerId, boolean isAutomatch, MultiplayerGameData gameData) {
        Player player = new Player();
        player.playerId = playerId;
        player.isAutomatch = isAutomatch;
        gameData.players.add(player);
    }

    /**
     * Players who have left are always excluded. Placeholders count only when
     * checkAutomatchPlayers is true.
     */
    private ArrayList<Player> getActivePlayers(MultiplayerGameData gameData, boolean checkAutomatchPlayers) {
        ArrayList<Player> activePlayers = new ArrayList<>();
        for(Player player : gameData.players){
            if(!player.hasLeft){
                if(!player.isAutomatch){
                    activePlayers.add(player);
                }
                else if(checkAutomatchPlayers){
                    activePlayers.add(player);
                }
            }
        }
        return activePlayers;
    }

    public int getActivePlayersCount(MultiplayerGameData gameData, boolean checkAutomatchPlayers) {
        ArrayList<Player> activePlayers = getActivePlayers(gameData, checkAutomatchPlayers);
        if (activePlayers != null) {
            return activePlayers.size();
        }
        return 0;
    }

    //endregion

    public void checkRoundFinished(Round lastRound, MultiplayerGameData gameData) {
        // Placeholders count as active here, so a round with an unfilled slot stays open: with
        // three active players, one of them a placeholder, two scores are not enough. Using <=
        // lets surplus scores still close the round.
        List<Player> activePlayers = getActivePlayers(gameData, true);
        if (activePlayers.size() <= lastRound.scores.size()) {
            lastRound.isFinished = true;
            Score maxScore = getHighestScore(lastRound);
            lastRound.winner = maxScore.playerId;
            Player winnerPlayer = this.getPlayer(maxScore.playerId, gameData);
            // The round winner earns one match point toward MULTIPLAYER_FINISH_SCORE.
            winnerPlayer.score += 1;
        }
    }

    /**
     * The winner check comes first, so a winner who has left still gets WIN with placing 1. Other
     * players who left get DISCONNECT, and everyone else, placeholders included, gets LOSS.
     */
    public List<ParticipantResult> getParticipantResult(MultiplayerGameData gameData) {
        List<ParticipantResult> results = new ArrayList<>();
        for(Player player : gameData.players) {
            if(gameData.winner != null && gameData.winner.equals(player.playerId)) {
                results.add(new ParticipantResult(player.playerId,
                        ParticipantResult.MATCH_RESULT_WIN,
                        1));
            }
            else if(player.hasLeft) {
                results.add(new ParticipantResult(player.playerId,
                        ParticipantResult.MATCH_RESULT_DISCONNECT,
                        ParticipantResult.PLACING_UNINITIALIZED));
            }
            else {
                results.add(new ParticipantResult(player.playerId,
                        ParticipantResult.MATCH_RESULT_LOSS,
                        ParticipantResult.PLACING_UNINITIALIZED));
            }
        }

        return results;
    }

    /**
     * Only a finished latest round can end the game. The first player in list order at or above
     * the threshold becomes the winner, and gameFinished is set.
     */
    public boolean checkGameFinished(MultiplayerGameData gameData) {
        Round lastRound = this.getLatestRound(gameData);
        if(!lastRound.isFinished) {
            return false;
        }
        for(Player player : gameData.players) {
            if(player.score >= Constants.MULTIPLAYER_FINISH_SCORE) {
                gameData.gameFinished = true;
                gameData.winner = player.playerId;
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentPlayerWinner(String loggedOnPlayerId, MultiplayerGameData gameData) {
        // Returns false while no game data exists or no winner has been set.
        if (gameData == null || gameData.winner == null)
            return false;
        return gameData.winner.equals(loggedOnPlayerId);
    }

    public Round addRound(Category category, ArrayList<hmas.category.quiz.data.Question> questions, MultiplayerGameData gameData) {
        // Round numbers are 1-based: with two stored rounds the new one becomes round 3.
        int roundNumber = gameData.rounds.size();
        hmas.category.quiz.data.multiplayer.Category multiplayerCategory = new hmas.category.quiz.data.multiplayer.Category();
        multiplayerCategory.id = category.id;
        multiplayerCategory.name = category.name;
        multiplayerCategory.language = category.language;
        Round round = new Round(multiplayerCategory);
        round.roundNumber = roundNumber + 1;
        // Only each question's id and correct answer id are copied into the match data.
        for (hmas.category.quiz.data.Question question : questions) {
            Question multiplayerQuestion = new Question();
            multiplayerQuestion.id = question.id;
            multiplayerQuestion.correctAnswerId = question.getCorrectAnswerId();
            round.questions.add(multiplayerQuestion);
        }
        gameData.rounds.add(round);
        return round;
    }

    public void fillUpAnswersForRound(String loggedOnPlayerId, Round round) {
        // Gives the logged-on player an entry on every question of the round, so later logic sees
        // a response even where none was given.
        for (Question question : round.questions) {
            boolean alreadyAnsweredForLoggedInPlayer = false;
            for (Answer answer : question.answers) {
                // answer already given
                if (answer.playerId.equals(loggedOnPlayerId)) {
                    alreadyAnsweredForLoggedInPlayer = true;
                    break;
                }
            }

            // add empty answer that can be used as a place holder for no response for round finished logic
            if (!alreadyAnsweredForLoggedInPlayer) {
                // The placeholder uses MULTIPLAYER_NOANSWER_GIVEN with 0 seconds left.
                addAnswer(question.id, Constants.MULTIPLAYER_NOANSWER_GIVEN, loggedOnPlayerId, 0, round);
            }
        }
    }

    /**
     * An unknown questionId adds nothing. A repeated answer by the same player is appended rather
     * than replaced.
     */
    public void addAnswer(int questionId, int answerId, String playerId, int secondsLeft, Round round) {
        Question question = null;
        for (Question q : round.questions) {
            if (q.id == questionId) {
                question = q;
                break;
            }
        }
        if (question != null) {
            Answer answer = new Answer();
            answer.answerId = answerId;
            answer.playerId = playerId;
            answer.secondsLeft = secondsLeft;
            question.answers.add(answer);
        }
    }

    /**
     * Appends without checking for an earlier score of this player, and every entry counts toward
     * checkRoundFinished.
     */
    public void addScore(int score, String playerId, Round round) {
        Score roundScore = new Score();
        roundScore.score = score;
        roundScore.playerId = playerId;
        round.scores.add(roundScore);
    }

    /**
     * Gives one id per round in play order, so a category played twice appears twice.
     */
    public List<Integer> getAllPlayedCategoryIds(MultiplayerGameData gameData) {
        List<Integer> allPlayedCategoryIds = new ArrayList<>();
        for(Round round : gameData.rounds) {
            allPlayedCategoryIds.add(round.category.id);
        }
        return  allPlayedCategoryIds;
    }
}
