/*
 * Wraps a round for a spinner and builds its label from a localized format text.
 */
package hmas.category.quiz.util;

import hmas.category.quiz.data.multiplayer.Round;

public class RoundSpinnerItem {

    public RoundSpinnerItem(Round round, String locText) {
        mRound = round;
        mLocText = locText;
    }

    public String toString() {
        // The round number, as a string, and the category name are passed as the format arguments.
        return String.format(mLocText, String.valueOf(mRound.roundNumber), mRound.category.name);
    }

    public String getTextWithCategory() {
        return toString() + " - " + mRound.category.name;
    }

    public Round getRound() {
        return mRound;
    }

    private Round mRound;
    private String mLocText;

}
