package hmas.category.quiz.data.multiplayer;

// This is a question with the answer of a player for that question
public class QuestionPlayerAnswer {

    // The question information
    public Question mQuestion;
    public Answer mPlayerAnswer;
    // The number of the question inside the round (In this category).
    public int mQuestionNumber;
    // Boolean indicating if the player answer was correct
    public boolean mAnswerCorrect;


    /**
     * Only question and answer are set here; mQuestionNumber and mAnswerCorrect stay 0 and false
     * until the caller fills them.
     */
    public QuestionPlayerAnswer(final Question question, final Answer answer) {
        mQuestion = question;
        mPlayerAnswer = answer;
    }
}
