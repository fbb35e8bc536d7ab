/*
 * Judges a player's answer against the local question database when the answer ids stored in a
 * match may be shifted from the local ones. getQuestionById reads the local question,
 * getAnswerIdOffset turns the two correct-answer ids into a shift, and isPlayersAnswer applies
 * that shift to the player's answer id.
 */
package hmas.category.quiz.services;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.data.Question;

import java.sql.SQLException;
import java.util.List;

public class MultiplayerDBOffsetService {
    private BaseActivity mContext;

    public MultiplayerDBOffsetService(BaseActivity context) {
        mContext = context;
    }

    /**
     * Reads at most one local question with this id, taking the lowest displayCount first, and
     * returns null when no row matches.
     */
    public Question getQuestionById(int questionId) throws SQLException {
        Dao<Question, Integer> questionDao = mContext.getHelper().getQuestionDao();
        QueryBuilder<Question, Integer> builder = questionDao.queryBuilder();
        builder.where().eq("id", questionId);
        builder.orderBy("displayCount", true);
        builder.limit(1L);
        PreparedQuery<Question> preparedQuery = builder.prepare();
        List<Question> listQuestions = questionDao.query(preparedQuery);
        if (listQuestions.size() > 0)
            return listQuestions.get(0);
        return null;
    }

    public int getAnswerIdOffset(int questionDbCorrectAnswerId, int questionCorrectAnswerId) {
        return questionDbCorrectAnswerId - questionCorrectAnswerId;
    }

    /**
     * Accepts the answer when the shifted id hits the local correct id: local 105 and match 5 give
     * offset 100, and a player id of 5 becomes 5 + 100 = 105. With a positive offset, an unshifted
     * player id of 105 is accepted as well.
     */
    public boolean isPlayersAnswer(int questionDBCorrectAnswerId,
                                   int playerAnswerId,
                                   int answerOffset) {
        //i.e. answer at position 2 is the correct answer, while the player selected answer at position 1
        if (questionDBCorrectAnswerId == (playerAnswerId + answerOffset)) {
            return true;
        }
        //i.e. answer at position 2 is the correct answer (real), while the player selected answer at position 2
        if (answerOffset > 0 && questionDBCorrectAnswerId == playerAnswerId)
            return true;
        return false;
    }
}
