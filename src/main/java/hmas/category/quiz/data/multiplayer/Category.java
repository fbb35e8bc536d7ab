/*
 * Data holder naming a round's category by id, name and language.
 */
package hmas.category.quiz.data.multiplayer;

public class Category {

    public int id;
    public String name;
    public String language;
}
