package hmas.category.quiz.services;

import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.activity.MainActivity;
import hmas.category.quiz.activity.StartActivity;

public class BillingService {

    private static final String PRO_FEATURE_ID = "pro_version";

    MainActivity mMainActivity;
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

    private OnBillingAvailabilityChanged mListener;

    boolean mBillingEnabled = false;

    public boolean isBillingEnabled() {
        return false;
    }

    public void setOnBillingChangedListener(OnBillingAvailabilityChanged listener) {
        if (listener != null)
            mListener = listener;
    }

    public interface OnBillingAvailabilityChanged {
        public void billingChanged(boolean available);
    }
}
