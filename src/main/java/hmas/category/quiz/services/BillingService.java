/*
 * Stands in for in-app billing without connecting to any store: every query reports no PRO version
 * and billing as unavailable. Each of the three constructors stores its activity in a field for
 * that activity type and in mContext, and builds a DialogService on it, so an instance can be made
 * from the start, single-player or multiplayer screen. A billing-availability listener can be
 * registered and is kept for the life of the object.
 */
package hmas.category.quiz.services;

import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.activity.MainActivity;
import hmas.category.quiz.activity.MultiplayerMainActivity;
import hmas.category.quiz.activity.StartActivity;

public class BillingService {

    private static final String PRO_FEATURE_ID = "pro_version";

    MainActivity mMainActivity;
    MultiplayerMainActivity mMultiplayerMainActivity;
    DialogService mDialogService;
    StartActivity mStartActivity;
    BaseActivity mContext;

    public BillingService(StartActivity startActivity) {
        mStartActivity = startActivity;
        mDialogService = new DialogService(mStartActivity);
        mContext = startActivity;
    }

    public boolean hasPRO(){
        return false;
    }

    public BillingService(MainActivity mainActivity) {
        mMainActivity = mainActivity;
        mDialogService = new DialogService(mMainActivity);
        mContext = mainActivity;
    }

    public BillingService(MultiplayerMainActivity multiplayerMainActivity) {
        mMultiplayerMainActivity = multiplayerMainActivity;
        mDialogService = new DialogService(mMultiplayerMainActivity);
        mContext = multiplayerMainActivity;
    }

    // No billing service is connected here: binding and unbinding do nothing, and hasPRO() stays
    // false.
    public void bindService() {
    }

    public void unbindService() {
    }

    private OnBillingAvailabilityChanged mListener;

    boolean mBillingEnabled = false;

    public boolean isBillingEnabled() {
        return false;
    }

    public void setOnBillingChangedListener(OnBillingAvailabilityChanged listener) {
        // A null listener is ignored, so whichever listener was registered before stays in place.
        if (listener != null)
            mListener = listener;
    }

    public interface OnBillingAvailabilityChanged {
        public void billingChanged(boolean available);
    }
}
