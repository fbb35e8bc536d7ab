/*
 * Fills the quiz database through DatabaseHelper. initializeDataBase must report true when it
 * loads the data and false when a second helper finds the data already there. The test then
 * spot-checks the loaded contents: 196 questions, 19 categories, and question 1 with four answers
 * whose correct answer id is 2.
 */
package hmas.category.quiz.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void secondInitializeFindsTheDataPresent() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(helper.initializeDataBase());
        assertFalse(new DatabaseHelper(RuntimeEnvironment.getApplication()).initializeDataBase());

        assertEquals(196, helper.getQuestionDao().countOf());
        assertEquals(19, helper.getCategoryDao().countOf());
        Question question = helper.getQuestionDao().queryForId(1);
        assertEquals(4, question.answers.size());
        assertEquals(2, question.getCorrectAnswerId());
    }
}
