/*
 * Builds the plain update prompt as a titled dialog with an inflated message layout. Its accept
 * button forwards to OnUpdateOk and its later button forwards to OnUpdateCancel, and both pass the
 * clicked dialog.
 */
package de.pelriza.updatereminder.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import de.pelriza.updatereminder.R;

public class BasicDialogBuilder extends AlertDialog.Builder{

	public BasicDialogBuilder(Activity a, final UpdateDialogFragment.OnUpdate onUpdate, String appName) {
		super(a);

		setTitle(R.string.update_available_basic_title);

		// Inflated with no parent, because setView hands the view to the AlertDialog, which
		// attaches it itself.
		final View view = a.getLayoutInflater().inflate(R.layout.basic_updatedialog_fragment, null);
		setView(view);


		setPositiveButton(R.string.update_basic_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onUpdate.OnUpdateOk(dialog);
			}
		});

		setNeutralButton(R.string.update_later, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onUpdate.OnUpdateCancel(dialog);
			}
		});

		// With a null app name, updateRatingText keeps whatever text the layout defines.
		if(appName != null){
			TextView txt = view.findViewById(R.id.updateRatingText);
			// update_ask is a format string, and the app name fills its placeholder.
			txt.setText(a.getString(R.string.update_ask, appName));
		}
	}
}
