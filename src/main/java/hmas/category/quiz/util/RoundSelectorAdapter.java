/*
 * Spinner adapter over round items, in which the closed spinner and its dropdown rows show
 * different text.
 */
package hmas.category.quiz.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hmas.category.quiz.R;

public class RoundSelectorAdapter extends ArrayAdapter {

    protected final String TAG = "RoundSelectorAdapter";
    private RoundSpinnerItem[] mItems;

    public RoundSelectorAdapter(Context context, int resource, RoundSpinnerItem[] objects) {
        super(context, resource, objects);
        mItems = objects;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not used. The label shows the
        // round text with the category appended.
        View row = inflater.inflate(R.layout.round_spinner_dropdown_item, parent, false);
        TextView label = row.findViewById(R.id.tvRoundNumber);
        label.setText(mItems[position].getTextWithCategory());

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getDropDownView called");
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView called");
        // The closed spinner uses ArrayAdapter's own view, which shows the item's toString, so
        // only dropdown rows carry the extra category suffix.
        return super.getView(position, convertView, parent);
    }
}
