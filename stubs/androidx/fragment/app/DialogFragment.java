// Stand-in for androidx.fragment.app.DialogFragment (androidx fragment library): the platform
// android.app.DialogFragment, shown through the support fragment manager of a FragmentActivity.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {

    public void show(FragmentManager manager, String tag) {
        show(manager.getPlatformManager(), tag);
    }
}
