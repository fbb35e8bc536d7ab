package de.pelriza.updatereminder.algo;

import android.content.Context;

import de.pelriza.updatereminder.util.PrefsTool;

/**
 * Counts the calls in the preferences and shows the dialog on every gap-th call; the counter
 * starts again after each time it was shown. A gap of 0 or 1 shows it on every call.
 */
public class RegularAlgo implements IAlgo {

    private static final String PREF_COUNTER = "regular_algo_counter";

    private Context mContext;
    private int mGap;

    public RegularAlgo(Context context, int gap) {
        mContext = context;
        mGap = gap;
    }

    @Override
    public boolean isDialogShowable() {
        int counter = PrefsTool.getInteger(mContext, PREF_COUNTER) + 1;
        if (counter < mGap) {
            PrefsTool.setInteger(mContext, PREF_COUNTER, counter);
            return false;
        }
        PrefsTool.setInteger(mContext, PREF_COUNTER, 0);
        return true;
    }
}
