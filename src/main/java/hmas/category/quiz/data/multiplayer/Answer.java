package hmas.category.quiz.data.multiplayer;

// An answer a player gave to a question
public class Answer {
    // The identifier of the given answer
    public int answerId;
    // The seconds left for this answer (in case of multiplayer)
    public int secondsLeft;
    // The player that gave this answer
    public String playerId;
}
