// Stand-in for androidx.fragment.app.FragmentManager (androidx fragment library): forwards to the
// platform android.app.FragmentManager of the activity.
package androidx.fragment.app;

public class FragmentManager {

    private final android.app.FragmentManager mPlatformManager;

    FragmentManager(android.app.FragmentManager platformManager) {
        mPlatformManager = platformManager;
    }

    android.app.FragmentManager getPlatformManager() {
        return mPlatformManager;
    }

    public boolean executePendingTransactions() {
        return mPlatformManager.executePendingTransactions();
    }
}
