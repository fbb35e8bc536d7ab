/*
 * Per-button state held in a View tag: score, question, owning context, button type and label id.
 */
package hmas.category.quiz.util;

import hmas.category.quiz.data.Question;

public class ButtonTag<T> {
    public int score;
    public Question question;
    public QuestionContextBase<T> questionContext;
    public ButtonType buttonType = ButtonType.Normal;
    public int textViewId;
}
