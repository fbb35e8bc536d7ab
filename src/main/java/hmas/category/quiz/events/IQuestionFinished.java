/*
 * Callback through which one question's result, timing and answer ids are reported.
 */
package hmas.category.quiz.events;

public interface IQuestionFinished {

    void ProcessQuestionResult(int answerResult, int secondsLeft, int givenAnswerId, int correctAnswerId, int questionId);
}
