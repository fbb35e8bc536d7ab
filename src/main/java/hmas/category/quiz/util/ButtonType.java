/*
 * Kinds of quiz button; ButtonTag defaults to Normal.
 */
package hmas.category.quiz.util;

public enum ButtonType {
	Normal,
	SecondToLastQuestoin,
	LastQuestion
}
