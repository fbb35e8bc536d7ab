// Stand-in for androidx.fragment.app.FragmentActivity (androidx fragment library): a plain
// platform Activity whose support fragment manager wraps the platform fragment manager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentManager mSupportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (mSupportFragmentManager == null) {
            mSupportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return mSupportFragmentManager;
    }
}
