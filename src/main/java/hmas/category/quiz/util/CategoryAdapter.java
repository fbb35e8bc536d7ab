/*
 * Binds a list of Category objects to rows built from the category_item layout. Each row shows the
 * category name and a question count queried from the DatabaseHelper given at construction. The
 * list passed in goes to ArrayAdapter and is also kept in items, which getView reads by position.
 */
package hmas.category.quiz.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import hmas.category.quiz.R;
import hmas.category.quiz.data.Category;
import hmas.category.quiz.data.DatabaseHelper;

import java.util.List;

public class CategoryAdapter  extends ArrayAdapter<Category> {

    private List<Category> items;
    private DatabaseHelper mDbHelper;

    public CategoryAdapter(Context context, int textViewResourceId, List<Category> objects, DatabaseHelper dbHelper) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        mDbHelper = dbHelper;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its texts are overwritten; a new row is
        // inflated only when no row is offered.
        View view = convertView;
        if(view == null){
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.category_item, null);
        }

        Category category = items.get(position);
        // The count is queried from the database every time a row is bound, including when
        // scrolling reuses a row.
        long questionCount = mDbHelper.getQuestionCount(category);

        if(category != null){
            CheckedTextView categoryName = view.findViewById(R.id.textViewCategoryName);
            if(categoryName != null){
                categoryName.setText(category.name);
            }

            TextView questionCountTextView = view.findViewById(R.id.textViewQuestionCount);
            if(questionCountTextView != null){
                questionCountTextView.setText(String.format(getContext().getString(R.string.question_count, String.valueOf(questionCount))));
            }
        }

        return view;
    }
}
