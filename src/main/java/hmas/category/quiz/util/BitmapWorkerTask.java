/*
 * Loads a drawable resource into an ImageView off the main thread and, with sibling tasks sharing
 * one counter, signals when all of them are done. doInBackground decodes the resource id passed to
 * execute through BitmapService; onPostExecute sets the bitmap if the view still exists,
 * decrements the shared counter, and at zero calls onGuiInit unless the activity is going away.
 * The counter should start at the number of tasks launched.
 */
package hmas.category.quiz.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.services.BitmapService;
import hmas.category.quiz.services.MultiplayerStatusGuiService;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

    private final WeakReference<ImageView> imageViewReference;
    private BaseActivity mContext;
    MultiplayerStatusGuiService.OnGuiInitialized mOnGuiInitialized;
    private int data = 0;

    private final AtomicInteger mWorkCounter;

    public BitmapWorkerTask(BaseActivity context, ImageView imageView, AtomicInteger workCounter, MultiplayerStatusGuiService.OnGuiInitialized onGuiInitialized) {
        // Use a WeakReference to ensure the ImageView can be garbage collected
        imageViewReference = new WeakReference<>(imageView);
        this.mContext = context;
        this.mWorkCounter = workCounter;
        this.mOnGuiInitialized = onGuiInitialized;
    }

    // Decode image in background.
    @Override
    protected Bitmap doInBackground(Integer... params) {
        // Execute must pass at least one id, or this throws ArrayIndexOutOfBoundsException; only
        // the first is used.
        data = params[0];
        return BitmapService.decodeResource(mContext.getResources(), data);
    }

    // Once complete, see if ImageView is still around and set bitmap.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A failed decode (null bitmap) sets no image but still counts down, so the callback fires.
        if (imageViewReference != null) {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            // With a null counter workCount stays 0, so every task fires the callback on its own.
            int workCount = 0;
            if (mWorkCounter != null) {
                workCount = mWorkCounter.decrementAndGet();
            }
            Log.d("WORKCOUNTER", String.valueOf(workCount));
            // With a counter of 3 and three tasks, the decrements give 2, 1, 0, so only the last
            // completion gets past here.
            if (workCount == 0) {
                // Activity.isDestroyed exists only from API 17; older devices fall back to
                // isFinishing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (mContext.isFinishing()) return;
                } else {
                    if (mContext.isDestroyed()) return;
                }
                if (mOnGuiInitialized != null) mOnGuiInitialized.onGuiInit();
            }
        }
    }
}
