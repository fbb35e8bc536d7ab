package hmas.category.quiz.data.multiplayer;

// The score of an user in a game
public class Score {

    // Identifier of the player
    public String playerId;
    // The actual score of this user
    public int score;
}
