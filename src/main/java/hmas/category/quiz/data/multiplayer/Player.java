package hmas.category.quiz.data.multiplayer;

// A player that is in a game
public class Player {
    // Id of the player
    public String playerId;
    // The score of this player in this game
    public int score;
    // True if this player has left the game
    public boolean hasLeft;
    // True if this player joined through auto matching
    public boolean isAutomatch;
}
