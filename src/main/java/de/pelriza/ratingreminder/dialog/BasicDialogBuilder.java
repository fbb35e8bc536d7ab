/*
 * Builds a rating prompt dialog from the basic_dialog_fragment layout and sends each button press
 * to the given OnRating callback: positive to OnRatingOk, negative to OnRatingNo, and the neutral
 * "later" button to OnRatingCancel, each receiving the clicked dialog. The caller still has to
 * call create() or show() on the builder.
 */
package de.pelriza.ratingreminder.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import de.pelriza.ratingreminder.R;
import de.pelriza.ratingreminder.fragment.AskingDialogFragment;

public class BasicDialogBuilder extends AlertDialog.Builder {

    public BasicDialogBuilder(final Activity activity, final AskingDialogFragment.OnRating onRating, String appName) {
        super(activity);

        setTitle(R.string.rating_ask_basic_title);
        // The inflated view is kept in a local so that the askRatingText view inside it can be
        // filled in below.
        final View view = activity.getLayoutInflater().inflate(R.layout.basic_dialog_fragment, null);
        setView(view);

        setPositiveButton(R.string.rating_basic_ok, new DialogInterface.OnClickListener() {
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
        // With a null appName the prompt keeps whatever text the layout defines.
        if (appName != null) {
            TextView textView = view.findViewById(R.id.askRatingText);
            // The rating_ask string is used as a format, with appName substituted as its argument.
            textView.setText(activity.getString(R.string.rating_ask, appName));
        }

    }
}
