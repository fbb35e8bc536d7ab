/*
 * Maps game progress to achievement IDs and returns an empty string when nothing applies;
 * GoogleAPIService sends any non-empty ID to the Games achievements API. Only the score mapping
 * keeps state, the last score seen, so each score threshold fires on the call that crosses it.
 */
package hmas.category.quiz.playservices;

public class GoogleAchievementService {

    /**
     * Last score passed in; a threshold counts as crossed when this is below it and the new score
     * reaches it.
     */
    private int mLastScore = 0;

    public GoogleAchievementService() {
    }

    /**
     * Example: last 2400, current 5100 crosses 2500 and 5000; the later check overwrites, so only
     * the 5000 ID is returned. A following 5200 returns "", and a drop to 0 followed by 2600
     * crosses 2500 again.
     */
    public String GetAchievementIDOnCorrectAnswer(int currentScore) {
        String achievementID = "";
        if (mLastScore < 2500 && currentScore >= 2500) {
            achievementID = GoogleAPIConstants.AchievementScore2500;
        }
        if (mLastScore < 5000 && currentScore >= 5000) {
            achievementID = GoogleAPIConstants.AchievementScore5000;
        }
        if (mLastScore < 7500 && currentScore >= 7500) {
            achievementID = GoogleAPIConstants.AchievementScore7500;
        }
        if (mLastScore < 10000 && currentScore >= 10000) {
            achievementID = GoogleAPIConstants.AchievementScore10000;
        }

        // Updated on every call, even when no ID is returned.
        this.mLastScore = currentScore;

        return achievementID;
    }

    /**
     * 1 to 6 finished categories map to an ID, and anything else gives "". A null categoriesDone
     * throws on unboxing.
     */
    public String GetAchievementIDOnCategoryDone(Integer categoriesDone) {
        String achievementID = "";
        if (categoriesDone == 1){
            achievementID = GoogleAPIConstants.Achievement1CatDone;
        }
        if (categoriesDone == 2){
            achievementID = GoogleAPIConstants.Achievement2CatDone;
        }
        if (categoriesDone == 3){
            achievementID = GoogleAPIConstants.Achievement3CatDone;
        }
        if (categoriesDone == 4){
            achievementID = GoogleAPIConstants.Achievement4CatDone;
        }
        if (categoriesDone == 5){
            achievementID = GoogleAPIConstants.Achievement5CatDone;
        }
        if (categoriesDone == 6){
            achievementID = GoogleAPIConstants.Achievement6CatDone;
        }
        return achievementID;
    }

    /**
     * Only 2, 3 or 4 players map to an ID; any other count returns "".
     */
    public String GetAchievementIDOnMultiplayerFinished(int nrOfPlayers) {
        String achievementID = "";
        if (nrOfPlayers == 2) {
            achievementID = GoogleAPIConstants.Achievement2PlayerMulti;
        }
        if (nrOfPlayers == 3) {
            achievementID = GoogleAPIConstants.Achievement3PlayerMulti;
        }
        if (nrOfPlayers == 4) {
            achievementID = GoogleAPIConstants.Achievement4PlayerMulti;
        }
        return achievementID;
    }
}
