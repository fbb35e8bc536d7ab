package hmas.category.quiz.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import hmas.category.quiz.R;

/**
 * A preference that stores an int between minValue and maxValue (attributes of the preference in
 * the namespace http://hmas.category.quiz/seekbar), chosen in a dialog with a seek bar (layout
 * dialog_seekbar). The value is only stored when the dialog is closed with OK.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private static final String SEEKBAR_NAMESPACE = "http://hmas.category.quiz/seekbar";
    private static final int DEFAULT_MIN_VALUE = 1;
    private static final int DEFAULT_MAX_VALUE = 10;

    private int mMinValue;
    private int mMaxValue;
    private int mValue;

    private SeekBar mSeekBar;
    private TextView mCurrentValueText;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read by name: the build's aapt cannot define the attrs R names (attr is not its first type).
        mMinValue = attrs.getAttributeIntValue(SEEKBAR_NAMESPACE, "minValue", DEFAULT_MIN_VALUE);
        mMaxValue = Math.max(mMinValue, attrs.getAttributeIntValue(SEEKBAR_NAMESPACE, "maxValue", DEFAULT_MAX_VALUE));
        mValue = mMinValue;

        setDialogLayoutResource(R.layout.dialog_seekbar);
        setPositiveButtonText(R.string.dialog_ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, mMinValue);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            mValue = getPersistedInt(mValue);
        } else {
            mValue = defaultValue != null ? (Integer) defaultValue : mMinValue;
            persistInt(mValue);
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        ((TextView) view.findViewById(R.id.min_value)).setText(String.valueOf(mMinValue));
        ((TextView) view.findViewById(R.id.max_value)).setText(String.valueOf(mMaxValue));
        mCurrentValueText = view.findViewById(R.id.current_value);

        mSeekBar = view.findViewById(R.id.seek_bar);
        mSeekBar.setMax(mMaxValue - mMinValue);
        // The seek bar keeps its progress within 0..max, so the text shows the value it offers.
        mSeekBar.setProgress(mValue - mMinValue);
        mCurrentValueText.setText(String.valueOf(mSeekBar.getProgress() + mMinValue));
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && mSeekBar != null) {
            int value = mSeekBar.getProgress() + mMinValue;
            if (callChangeListener(value)) {
                mValue = value;
                persistInt(mValue);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mCurrentValueText.setText(String.valueOf(progress + mMinValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
