package hmas.category.quiz.data.multiplayer;

import java.util.ArrayList;

public class Question {
    // The index of the question inside the category file
    public int id;
    // The answers given for this question
    public ArrayList<Answer> answers = null;
    // The id of the correct answer for this question
    public int correctAnswerId;

    /**
     * Answers start as an empty list, so callers can append without a null check.
     */
    public Question() {
        answers = new ArrayList<>();
    }
}
