// Stand-in for androidx.multidex.MultiDexApplication (androidx multidex library): the host loads
// all classes from one class path, so it is a plain Application.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
