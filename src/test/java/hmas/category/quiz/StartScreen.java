/*
 * Runs as a JUnit test, or through main, which exits with 0 when every test passes and 1
 * otherwise. show builds StartActivity through its lifecycle, runs the tasks waiting on the main
 * looper, then prints the title and walks the window's view tree depth-first. If the latest dialog
 * is still showing, its view tree is printed after the activity's.
 */
package hmas.category.quiz;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import hmas.category.quiz.activity.StartActivity;

/** The start: runs the launcher activity under Robolectric and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartScreen.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Work posted to the main thread during setup, such as showing a dialog, runs before
        // anything is printed.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any of its ancestors is not visible, so hidden
        // subtrees are skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Button is checked before TextView because a Button is a TextView; otherwise it would
        // print as plain text without brackets.
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("(" + view.getContentDescription() + ")");
        }
        // Children are printed in their drawing order, each one recursively before the next.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
