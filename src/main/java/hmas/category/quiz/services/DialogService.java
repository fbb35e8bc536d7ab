/*
 * Shows messages on the context passed in: modal alert dialogs with a single OK button, and short
 * toasts for exceptions. showWarning reuses showDialog with the localized warning title, so all
 * alerts look the same.
 */
package hmas.category.quiz.services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import hmas.category.quiz.R;

public class DialogService {

    private Context mContext;

    public DialogService(Context context) {
        mContext = context;
    }

    // Message that billing api is not available
    public void displayBillingNotAvailableDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dialogTitleBillingNotAvailable));
        // Back press and outside touches can't dismiss the dialog. Only the OK button closes it,
        // by cancelling.
        builder.setMessage(mContext.getString(R.string.dialogMessageBillingNotAvailable)).setCancelable(false).setPositiveButton(mContext.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void displayErrorMessage(Exception e){
        // The toast shows the exception's own message text as it is, with no title and no
        // localized wording.
        Toast.makeText(mContext, e.getMessage(),Toast.LENGTH_SHORT).show();
    }

    public void showWarning(String message){
        showDialog(mContext.getString(R.string.warning), message);
    }

    /**
     * Builds the same non-cancelable OK-only dialog as the billing message, but with the title and
     * message the caller supplies.
     */
    public void showDialog(String title, String message){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setPositiveButton(mContext.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        final AlertDialog alert = builder.create();
        alert.show();
    }

}
