/*
 * Calls onPostExecute on two tasks directly, without running them in the background: once with a
 * 1x1 bitmap and once with null. The shared callback must have run exactly once after both calls,
 * so the null result still counts down.
 */
package hmas.category.quiz.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import hmas.category.quiz.activity.BaseActivity;

/** Image tasks sharing a counter report the screen ready once all of them are done. */
@RunWith(RobolectricTestRunner.class)
public class BitmapWorkerTaskTest {

    @Test
    public void failedDecodeStillCountsTowardsGuiReady() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AtomicInteger imagesToLoad = new AtomicInteger(2);
        // A one-element array, because the lambda can only capture effectively final locals but
        // may change their contents.
        int[] ready = {0};
        new BitmapWorkerTask(activity, new ImageView(activity), imagesToLoad, () -> ready[0]++)
                .onPostExecute(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        new BitmapWorkerTask(activity, new ImageView(activity), imagesToLoad, () -> ready[0]++)
                .onPostExecute(null);
        assertEquals(1, ready[0]);
    }
}
