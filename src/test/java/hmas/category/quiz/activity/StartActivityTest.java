/*
 * Launches the app the way the home screen would, through the package's launch intent. It checks
 * that this opens StartActivity under the app's own application class, with the signed-out layout:
 * the sign-in button and help icon shown and the four Play Games icons gone.
 */
package hmas.category.quiz.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hmas.category.quiz.MyApplication;
import hmas.category.quiz.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherStartsSignedOut() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("hmas.category.quiz");
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        assertEquals(MyApplication.class, activity.getApplication().getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.questionImage).getVisibility());
        // GONE rather than INVISIBLE, so the hidden icons also take no space in the layout.
        for (int id : new int[]{R.id.playerImage, R.id.highscoreImage, R.id.awardImage, R.id.logoutImage}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }
}
