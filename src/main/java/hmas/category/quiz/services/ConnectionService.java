/*
 * Checks whether the device has an active network. When there is none, it shows the user a warning
 * dialog before returning the result, so callers only need the boolean.
 */
package hmas.category.quiz.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;

public class ConnectionService {

    // Reference to context
    private BaseActivity mBaseActivity;
    // DialogService for displaying messages to user
    private DialogService mDialogService;

    public ConnectionService(BaseActivity baseActivity) {
        // Set variables
        this.mBaseActivity = baseActivity;
        mDialogService = new DialogService(mBaseActivity);
    }

    public boolean checkInternetConnection(){
        // Check for internet connection
        ConnectivityManager connectivityManager = (ConnectivityManager) mBaseActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all. A network that is still connecting
        // counts as connected.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        // No internet connection
        if(!isConnected){
            // Display dialog to user
            mDialogService.showWarning(mBaseActivity.getString(R.string.dialogNoInternetConnection));
        }
        return isConnected;
    }

}
