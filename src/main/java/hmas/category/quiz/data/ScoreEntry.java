package hmas.category.quiz.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A local high score. scoremode holds one of the Constants.ScoreOption values, i.e. whether the
 * game was played with the question timer and/or jokers.
 */
@DatabaseTable(tableName = "highscore")
public class ScoreEntry {

    @DatabaseField(generatedId = true, columnName = "id")
    public int id;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "date")
    public Date date;
    @DatabaseField(columnName = "score")
    public int score;
    @DatabaseField(columnName = "scoremode")
    public int scoremode;

    public ScoreEntry() {
        // needed by ORMLite
    }
}
