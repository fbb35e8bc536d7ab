/*
 * Hosts the update prompt as a fragment. newInstance fills in the callback, app name and dialog
 * type, onCreate closes any instance that lacks a callback, and onCreateDialog hands those fields
 * to the image or basic builder. The setters must run before the fragment is shown, since the
 * builders read the fields only when the dialog is created.
 */
package de.pelriza.updatereminder.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class UpdateDialogFragment extends DialogFragment {

    /**
     * These live only in fields, not in the arguments bundle. An instance the system recreates
     * through the empty constructor has no callback, so it closes itself in onCreate.
     */
    private OnUpdate mOnUpdate;
    private String mAppName;
    private UpdateDialogType mDialogType;
    
    public interface OnUpdate{
        /**
         * Called with the dialog whose button was pressed.
         */
        public void OnUpdateOk(DialogInterface dialog);
        public void OnUpdateCancel(DialogInterface dialog);
    }

    public UpdateDialogFragment(){
        // The image dialog is the default when no type is set.
        this.mDialogType = UpdateDialogType.IMAGE_DIALOG;
    }

    public void setOnUpdate(OnUpdate onUpdate){
    	mOnUpdate = onUpdate;
    }

    public void setDialogType(UpdateDialogType type){
        mDialogType = type;
    }

    public void setAppName(String appName){
        mAppName = appName;
    }

    public static UpdateDialogFragment newInstance(UpdateDialogFragment.OnUpdate update, String appName, UpdateDialogType type){
        UpdateDialogFragment d = new UpdateDialogFragment();
        d.setOnUpdate(update);
        d.setAppName(appName);
        d.setDialogType(type);

        return d;
    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        if (mOnUpdate == null)
            dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle){
        // Any type other than IMAGE_DIALOG falls through to the basic builder.
        if(mDialogType.equals(UpdateDialogType.IMAGE_DIALOG))
            return new ImageDialogBuilder(getActivity(), mOnUpdate, mAppName).create();
        else
            return new BasicDialogBuilder(getActivity(), mOnUpdate, mAppName).create();
    }
    
}
