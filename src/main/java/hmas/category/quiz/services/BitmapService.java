/*
 * Static helpers that load bitmaps while backing off on memory, and that shrink a loaded bitmap to
 * fit a box. Both decoders retry after an OutOfMemoryError with a larger sample size and report
 * each failure to Crashlytics. getResizedBitmap keeps the aspect ratio.
 */
package hmas.category.quiz.services;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BitmapService {

    private static String TAG_LOG = "BitmapService";

    public static Bitmap decodeResource(Resources res, int resId){
        Bitmap bitmap = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        int samplesize = 32;

        // Tries inSampleSize 1, 2, 3 and so on up to 32, which is at most 32 attempts. If all of
        // them fail, the loop ends and null is returned. A decode that returns null without
        // throwing also ends the loop.
        while (opts.inSampleSize <= samplesize)
        {
            try
            {
                bitmap = BitmapFactory.decodeResource(res, resId, opts);
                Log.d(TAG_LOG, "Decoded successfully for sampleSize " + opts.inSampleSize);
                break;
            }
            catch (OutOfMemoryError e)
            {
                Log.e(TAG_LOG, "outOfMemoryError while reading file for sampleSize " + opts.inSampleSize
                        + " retrying with higher value");
                FirebaseCrashlytics.getInstance().recordException(e);
                opts.inSampleSize++;
            }
        }
        return bitmap;
    }

    public static Bitmap decodeFile(String filename){
        Bitmap bitmap = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        int samplesize = 32;

        // Same back-off as decodeResource, with at most 32 attempts and a null result if every
        // attempt runs out of memory.
        while (opts.inSampleSize <= samplesize)
        {
            try
            {
                bitmap = BitmapFactory.decodeFile(filename, opts);
                Log.d(TAG_LOG, "Decoded successfully for sampleSize " + opts.inSampleSize);
                break;
            }
            catch (OutOfMemoryError e)
            {
                Log.e(TAG_LOG, "outOfMemoryError while reading file for sampleSize " + opts.inSampleSize
                        + " retrying with higher value");
                FirebaseCrashlytics.getInstance().recordException(e);
                opts.inSampleSize++;
            }
        }
        return bitmap;
    }

    public static Bitmap getResizedBitmap(Bitmap image, float maxWidth, float maxHeight) {
        float originalWidth = image.getWidth();
        float originalHeight = image.getHeight();
        float resizedWidth = maxWidth;
        float resizedHeight = originalHeight;

        // The width is fitted first and the height follows the same ratio, so 400x300 into 200x200
        // gives 200x150. A narrower image keeps its width, so the image is never enlarged.
        if (originalWidth > maxWidth) {
            resizedHeight = (maxWidth / originalWidth) * originalHeight;
        } else {
            resizedWidth = originalWidth;
        }

        // The height is capped next and the width is scaled by the same factor, so 100x400 into
        // 200x200 gives 50x200. The int casts below drop fractions.
        if (resizedHeight > maxHeight) {
            resizedWidth = (maxHeight / resizedHeight) * resizedWidth;
            resizedHeight = maxHeight;
        }

        return Bitmap.createScaledBitmap(image, (int)resizedWidth, (int)resizedHeight, true);
    }
}
