/*
 * Shows the rating question as a DialogFragment. newInstance stores the callback, the app name and
 * the dialog type in fields. onCreateDialog then picks the dialog builder by type and hands it the
 * same callback and name, so the user's answer reaches the OnRating implementation.
 */
package de.pelriza.ratingreminder.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.pelriza.ratingreminder.dialog.BasicDialogBuilder;
import de.pelriza.ratingreminder.dialog.ImageDialogBuilder;
import de.pelriza.ratingreminder.type.RatingDialogType;

public class AskingDialogFragment extends DialogFragment {

    /**
     * These live only in fields, not in the arguments bundle, as in the update reminder's
     * fragment: a copy the system recreates has no callback and closes itself in onCreate.
     */
    private OnRating mOnRating;
    private String mAppName;
    private RatingDialogType mDialogType;

    /**
     * The three answers the dialog can give. RatingReminder implements them: Ok opens a store, No
     * stores the refusal, and Cancel only dismisses.
     */
    public interface OnRating {
        public void OnRatingOk(DialogInterface dialog);
        public void OnRatingNo(DialogInterface dialog);
        public void OnRatingCancel(DialogInterface dialog);
    }

    /**
     * With this default, a fragment made without newInstance still has a type that onCreateDialog
     * can compare.
     */
    public AskingDialogFragment() {
        this.mDialogType = RatingDialogType.IMAGE_DIALOG;
    }

    public void setOnRating(OnRating onRating) {
        mOnRating = onRating;
    }

    public void setDialogType(RatingDialogType type) {
        mDialogType = type;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public static AskingDialogFragment newInstance(AskingDialogFragment.OnRating rating, String appName, RatingDialogType type) {
        AskingDialogFragment d = new AskingDialogFragment();
        d.setOnRating(rating);
        d.setAppName(appName);
        d.setDialogType(type);

        return d;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (mOnRating == null)
            dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // BASIC_DIALOG, the only other type, uses the basic builder.
        if (mDialogType.equals(RatingDialogType.IMAGE_DIALOG))
            return new ImageDialogBuilder(getActivity(), mOnRating, mAppName).create();
        else
            return new BasicDialogBuilder(getActivity(), mOnRating, mAppName).create();
    }
}
