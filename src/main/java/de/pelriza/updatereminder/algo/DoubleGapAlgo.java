package de.pelriza.updatereminder.algo;

import android.content.Context;

import de.pelriza.updatereminder.util.PrefsTool;

/**
 * Like the regular algorithm, but the gap doubles each time the dialog was shown (gap, 2 * gap,
 * 4 * gap ... calls). The current gap is kept in the preferences; none stored means the given gap.
 */
public class DoubleGapAlgo implements IAlgo {

    private static final String PREF_COUNTER = "double_gap_algo_counter";
    private static final String PREF_GAP = "double_gap_algo_gap";

    private Context mContext;
    private int mGap;

    public DoubleGapAlgo(Context context, int gap) {
        mContext = context;
        mGap = gap;
    }

    @Override
    public boolean isDialogShowable() {
        int currentGap = PrefsTool.getInteger(mContext, PREF_GAP);
        if (currentGap == 0)
            currentGap = mGap;

        int counter = PrefsTool.getInteger(mContext, PREF_COUNTER) + 1;
        if (counter < currentGap) {
            PrefsTool.setInteger(mContext, PREF_COUNTER, counter);
            return false;
        }
        PrefsTool.setInteger(mContext, PREF_COUNTER, 0);
        PrefsTool.setInteger(mContext, PREF_GAP, currentGap * 2);
        return true;
    }
}
