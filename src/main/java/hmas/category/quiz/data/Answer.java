package hmas.category.quiz.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One of the four answers of a question; exactly one of them is correct.
 */
@DatabaseTable(tableName = "answer")
public class Answer {

    @DatabaseField(id = true, columnName = "id")
    public int id;
    @DatabaseField(columnName = "value")
    public String value;
    @DatabaseField(columnName = "isCorrect")
    public boolean isCorrect;
    @DatabaseField(foreign = true, columnName = "question_id")
    public Question question;

    public Answer() {
        // needed by ORMLite
    }
}
