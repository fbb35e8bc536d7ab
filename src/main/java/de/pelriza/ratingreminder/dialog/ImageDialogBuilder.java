/*
 * Builds the image variant of the rating prompt, inflating image_dialog_fragment and using the
 * image title and OK texts. Its positive, negative and neutral buttons call OnRatingOk, OnRatingNo
 * and OnRatingCancel on the supplied callback. The dialog is only configured here; the caller
 * shows it.
 */
package de.pelriza.ratingreminder.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import de.pelriza.ratingreminder.R;
import de.pelriza.ratingreminder.fragment.AskingDialogFragment;

public class ImageDialogBuilder extends AlertDialog.Builder {

    public ImageDialogBuilder(final Activity activity, final AskingDialogFragment.OnRating onRating, String appName) {
        super(activity);

        setTitle(R.string.rating_ask_image_title);
        // The inflated view is held in a local so that askRatingText can be looked up in it after
        // the buttons are set.
        final View view = activity.getLayoutInflater().inflate(R.layout.image_dialog_fragment, null);
        setView(view);

        setPositiveButton(R.string.rating_image_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                onRating.OnRatingOk(dialog);
            }
        });
        setNegativeButton(R.string.rating_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                onRating.OnRatingNo(dialog);
            }
        });
        setNeutralButton(R.string.rating_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                onRating.OnRatingCancel(dialog);
            }
        });
        // The prompt is only rewritten when a name is given; otherwise the layout's own text
        // stays.
        if (appName != null) {
            TextView textView = view.findViewById(R.id.askRatingText);
            textView.setText(activity.getString(R.string.rating_ask, appName));
        }
    }
}
