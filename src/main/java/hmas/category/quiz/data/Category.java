package hmas.category.quiz.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A quiz category in one question language. Serializable, because the chosen categories travel
 * to MainActivity in an intent.
 */
@DatabaseTable(tableName = "category")
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true, columnName = "id")
    public int id;
    @DatabaseField(columnName = "name")
    public String name;
    // Language code of the questions: en, de or es
    @DatabaseField(columnName = "language")
    public String language;

    public Category() {
        // needed by ORMLite
    }
}
