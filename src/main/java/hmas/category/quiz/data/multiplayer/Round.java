package hmas.category.quiz.data.multiplayer;

import java.util.ArrayList;

// A round in a multiplayer game
public class Round {
    // The round number, the first round has number 1, the second 2, etc..
    public int roundNumber;
    // The category for this round
    public Category category;
    // True if this round is finished
    public boolean isFinished;
    // All score information thus far
    public ArrayList<Score> scores = null;
    // All questions of the category
    public ArrayList<Question> questions = null;
    // The id of the winner of this round
    public String winner;

    /**
     * Questions and scores start empty. roundNumber stays 0, below the first valid number 1, and
     * winner stays null until set.
     */
    public Round(final Category category) {
        questions = new ArrayList<>();
        this.category = category;
        scores = new ArrayList<>();
    }
}
