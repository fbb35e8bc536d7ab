/*
 * Builds CategoryGroups of five buttons on a freshly initialized database and checks which
 * questions RegisterButtons hands out. It also checks how GetNewQuestion searches the difficulty
 * bands when a question is replaced, and that image questions appear only when enabled. Button i
 * gets a question from band i, a group hands out no question twice, and once all are used the
 * buttons get null.
 */
package hmas.category.quiz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hmas.category.quiz.data.DatabaseHelper;
import hmas.category.quiz.data.Question;
import hmas.category.quiz.services.EncryptionService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The question search of QuestionContextBase, through the single player CategoryGroup. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSearchTest {

    private DatabaseHelper mHelper;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the data initializeDataBase fills, and display counts a test
        // changes are written through this helper.
        mHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        mHelper.initializeDataBase();
    }

    @Test
    public void buttonsGetLeastShownUnusedQuestionOfTheirBand() throws Exception {
        // en Geography has two questions per band: a second round gives each button the other one
        CategoryGroup group = group(1, false);
        group.RegisterButtons();
        List<Question> first = group.GetQuestions();
        group.RegisterButtons();
        List<Question> second = group.GetQuestions();
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            // band = (difficulty - 1) / 3, so difficulties 1 to 3 give band 0 and 13 to 15 give
            // band 4; for example, difficulty 7 gives (7 - 1) / 3 = 2.
            assertEquals(i, (first.get(i).difficulty - 1) / 3);
            assertEquals(i, (second.get(i).difficulty - 1) / 3);
            ids.add(first.get(i).id);
            ids.add(second.get(i).id);
        }
        // Ten distinct ids over two rounds shows that no button got the same question twice.
        assertEquals(10, ids.size());

        // question 1 (difficulty 2) was shown more often than question 2
        setDisplayCount(mHelper.getQuestionDao().queryForId(1), 3);
        CategoryGroup next = group(1, false);
        next.RegisterButtons();
        // With question 1 now shown three times, the new group's first button gets question 2 from
        // the same band.
        assertEquals(2, next.GetQuestions().get(0).id);
    }

    @Test
    public void newQuestionSearchGoesUpThenDownAndEndsWhenEveryBandIsUsed() throws Exception {
        CategoryGroup group = group(1, false);
        group.RegisterButtons();
        Question top = group.GetQuestions().get(4);
        Question easiest = group.GetQuestions().get(0);
        // the top band's second question, then index 5 (the easiest band), then downwards
        assertEquals(4, band(group.GetNewQuestion(top, 2)));
        assertEquals(0, band(group.GetNewQuestion(top, 2)));
        assertEquals(3, band(group.GetNewQuestion(top, 2)));
        // a new search starts upwards again
        assertEquals(1, band(group.GetNewQuestion(easiest, 2)));
        assertEquals(2, band(group.GetNewQuestion(easiest, 2)));
        // all ten are used
        assertNull(group.GetNewQuestion(easiest, 2));
        // Registering again after all ten are used leaves every button with a null question.
        group.RegisterButtons();
        for (Question question : group.GetQuestions()) {
            assertNull(question);
        }
    }

    @Test
    public void imageQuestionsOnlyWhenEnabled() throws Exception {
        // en Art & Music: the easiest band holds an image question and two plain ones; the first
        // category's 100 button prefers the image question among equally shown ones
        for (int i = 0; i < 10; i++) {
            // A fresh group is built on each pass, and all ten give the first button the image
            // question, so the pick among equally shown questions is not random in these runs.
            CategoryGroup group = group(5, true);
            group.RegisterButtons();
            assertEquals("question_000001", group.GetQuestions().get(0).image);
        }

        CategoryGroup withoutImages = group(5, false);
        withoutImages.RegisterButtons();
        // Two rounds run with images off, and none of the ten questions handed out has an image.
        List<Question> questions = withoutImages.GetQuestions();
        withoutImages.RegisterButtons();
        questions.addAll(withoutImages.GetQuestions());
        for (Question question : questions) {
            assertFalse(question.hasImage());
        }
    }

    private static int band(Question question) {
        return (question.difficulty - 1) / 3;
    }

    /**
     * The count is stored through the DAO so a group built afterwards reads it.
     */
    private void setDisplayCount(Question question, int count) throws Exception {
        question.displayCount = count;
        mHelper.getQuestionDao().update(question);
    }

    /**
     * Five fresh buttons, one per band, for the category loaded by id; useImageQuestions decides
     * whether image questions may be handed out.
     */
    private CategoryGroup group(int categoryId, boolean useImageQuestions) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Button> buttons = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            buttons.add(new Button(context));
        }
        return new CategoryGroup(mHelper.getCategoryDao().queryForId(categoryId), new TextView(context),
                buttons, mHelper, new EncryptionService(""), 1, useImageQuestions);
    }
}
