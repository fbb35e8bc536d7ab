/*
 * Holds fixed Google API identifier strings for achievements and score options, grouped by what
 * they mark.
 */
package hmas.category.quiz.playservices;

/**
 * Fields are static but not final, so a later assignment changes them for every reader.
 */
public class GoogleAPIConstants {

    /**
     * One id per count of categories done, one through six.
     */
    public static String Achievement1CatDone = "CgkIkLbu1LAYEAIQBg";
    public static String Achievement2CatDone = "CgkIkLbu1LAYEAIQBw";
    public static String Achievement3CatDone = "CgkIkLbu1LAYEAIQCA";
    public static String Achievement4CatDone = "CgkIkLbu1LAYEAIQCQ";
    public static String Achievement5CatDone = "CgkIkLbu1LAYEAIQCg";
    public static String Achievement6CatDone = "CgkIkLbu1LAYEAIQCw";

    /**
     * Ids keyed by player count in multiplayer games, two through four.
     */
    public static String Achievement2PlayerMulti = "CgkIkLbu1LAYEAIQEg";
    public static String Achievement3PlayerMulti = "CgkIkLbu1LAYEAIQEQ";
    public static String Achievement4PlayerMulti = "CgkIkLbu1LAYEAIQEA";

    /**
     * Score thresholds step by 2500, from 2500 up to 10000.
     */
    public static String AchievementScore2500 = "CgkIkLbu1LAYEAIQDA";
    public static String AchievementScore5000 = "CgkIkLbu1LAYEAIQDQ";
    public static String AchievementScore7500 = "CgkIkLbu1LAYEAIQDg";
    public static String AchievementScore10000 = "CgkIkLbu1LAYEAIQDw";

    public static String ScoreOptionNone = "CgkIkLbu1LAYEAIQBQ";
    public static String ScoreOptionTimer = "CgkIkLbu1LAYEAIQBA";

    public static String ScoreOptionJoker = "CgkIkLbu1LAYEAIQAw";

    public static String ScoreOptionBoth = "CgkIkLbu1LAYEAIQAQ";
}
