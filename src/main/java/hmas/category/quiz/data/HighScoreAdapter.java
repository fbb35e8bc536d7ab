/*
 * Binds each ScoreEntry to a row view inflated from the layout id given at construction, reusing
 * recycled rows when the list offers one. The rank is not stored in the entry but derived from the
 * list position, so the list must already be sorted in rank order. The date is formatted in the
 * short date style of the default locale, and the timer and joker icons are set from scoremode.
 */
package hmas.category.quiz.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hmas.category.quiz.R;
import hmas.category.quiz.util.Constants;

import java.text.DateFormat;
import java.util.List;

/**
 * Rows of the local high score list: rank, name, date, score, and a timer and a joker icon for
 * the rules the score was played with.
 */
public class HighScoreAdapter extends ArrayAdapter<ScoreEntry> {

    /**
     * The same list is handed to the superclass; getView reads entries from it directly by
     * position.
     */
    private List<ScoreEntry> items;
    private int mLayoutId;

    public HighScoreAdapter(Context context, int layoutId, List<ScoreEntry> objects) {
        super(context, layoutId, objects);
        this.items = objects;
        mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row still holds the previous entry's texts and icon states, so every view
        // below is set on each call, including an empty date and hidden icons.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the adapter returns the row to the list itself; the
            // parent is passed so that the layout parameters of the list apply.
            view = vi.inflate(mLayoutId, parent, false);
        }

        ScoreEntry entry = items.get(position);

        ((TextView) view.findViewById(R.id.textViewHighScoreRank)).setText((position + 1) + ".");
        ((TextView) view.findViewById(R.id.textViewHighScoreName)).setText(entry.name);
        ((TextView) view.findViewById(R.id.textViewHighScoreDate)).setText(
                entry.date != null ? DateFormat.getDateInstance(DateFormat.SHORT).format(entry.date) : "");
        ((TextView) view.findViewById(R.id.textViewHighScoreScore)).setText(String.valueOf(entry.score));

        // Both is its own value (see Constants), not timer and joker combined
        boolean timer = entry.scoremode == Constants.ScoreOptionTimer || entry.scoremode == Constants.ScoreOptionBoth;
        boolean joker = entry.scoremode == Constants.ScoreOptionJoker || entry.scoremode == Constants.ScoreOptionBoth;
        // INVISIBLE keeps the icon's space in the row. For example, ScoreOptionBoth shows both
        // icons, ScoreOptionTimer shows only the timer.
        view.findViewById(R.id.imageViewHighScoreTimer).setVisibility(timer ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.imageViewHighScoreJoker).setVisibility(joker ? View.VISIBLE : View.INVISIBLE);

        return view;
    }
}
