/*
 * Builds the image variant of the update prompt. It matches the basic builder step for step except
 * for its title, its layout and the label of its accept button, so changes to the button wiring
 * belong in both builders.
 */
package de.pelriza.updatereminder.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import de.pelriza.updatereminder.R;

public class ImageDialogBuilder extends AlertDialog.Builder{

	public ImageDialogBuilder(Activity a, final UpdateDialogFragment.OnUpdate onUpdate, String appName) {
		super(a);
		setTitle(R.string.update_available_image_title);
		final View view = a.getLayoutInflater().inflate(R.layout.image_updatedialog_fragment, null);
		setView(view);


		// Accept forwards to OnUpdateOk and "later" forwards to OnUpdateCancel. AlertDialog's
		// default button handling closes the dialog after either click.
		setPositiveButton(R.string.update_image_ok, new DialogInterface.OnClickListener() {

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
			txt.setText(a.getString(R.string.update_ask, appName));
		}
	}
}
