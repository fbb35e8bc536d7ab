package hmas.category.quiz.data;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A quiz question of one category. Its difficulty (1 to 15) decides the button band it is shown
 * on, and displayCount how often it was shown, so the least shown questions come first.
 */
@DatabaseTable(tableName = "question")
public class Question {

    @DatabaseField(id = true, columnName = "id")
    public int id;
    @DatabaseField(columnName = "value")
    public String value;
    @DatabaseField(columnName = "difficulty")
    public int difficulty;
    @DatabaseField(columnName = "displayCount")
    public int displayCount;
    // Name of the drawable shown with the question, "" for none
    @DatabaseField(columnName = "image", canBeNull = false)
    public String image = "";
    @DatabaseField(foreign = true, columnName = "category_id")
    public Category category;
    // Loaded together with the question, in the order of their ids
    @ForeignCollectionField(eager = true, orderColumnName = "id")
    public ForeignCollection<Answer> answers;

    public Question() {
        // needed by ORMLite
    }

    public boolean hasImage() {
        return image != null && image.length() > 0;
    }

    /**
     * Returns 0 when no answer is marked correct.
     */
    public int getCorrectAnswerId() {
        if (answers != null) {
            for (Answer answer : answers) {
                if (answer.isCorrect) {
                    return answer.id;
                }
            }
        }
        return 0;
    }
}
