/*
 * Shares a player's high score to Facebook as an image. postHighscore draws the score onto a
 * template bitmap chosen by device language and wraps it in photo content with a hashtag. It then
 * records the share in Firebase Analytics and as a OneSignal user tag, and opens the Facebook
 * share dialog. All resources and the dialog come from the activity given to the constructor.
 */
package hmas.category.quiz.services;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.onesignal.OneSignal;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.util.Constants;

import java.util.Locale;

public class FacebookService {

    private BaseActivity mActivity;
    private FirebaseAnalyticsService mFirebaseAnalyticsService;

    ShareDialog shareDialog;
    CallbackManager callbackManager;

    public FacebookService(BaseActivity activity, FirebaseAnalyticsService firebaseAnalyticsService) {
        mActivity = activity;
        mFirebaseAnalyticsService = firebaseAnalyticsService;
    }

    public void postHighscore(int score){
        Bitmap scoreImage = writeScoreToImage(String.valueOf(score));

        SharePhoto photo = new SharePhoto.Builder().setBitmap(scoreImage).build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag("#CategoryQuiz")
                        .build())
                .build();

        // Firebase event
        mFirebaseAnalyticsService.logEvent(Constants.FIREBASE_EVENT_SP_POST_SCORE_TO_FB);
        // Onesignal event
        OneSignal.getUser().addTag(Constants.ONESIGNAL_EVENT_POST_SCORE_TO_FB, String.valueOf(true));

        // The dialog opens only after the event and the tag are recorded, so both are recorded
        // whether or not the user finishes the post.
        ShareDialog.show(mActivity, content);
    }

    private Bitmap writeScoreToImage(String score){
        // Get density
        Resources resources = mActivity.getResources();
        // Text size and baseline are given in density-independent units and turned into pixels
        // with this factor. At density 2 the text size is 200 px and the baseline sits at y =
        // 1260.
        float scale = resources.getDisplayMetrics().density;

        // Get bitmap from resource
        Bitmap bitmap = BitmapFactory.decodeResource(resources, getImageTemplateIdFromLanguage());

        // Config for the image
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();

        // If config is null creata a new ARGB_8888 conf
        if(bitmapConfig == null)
        {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }

        //resource bitmaps are imutable, so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialiased Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // text typeface and color
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.rgb(255, 0, 0));
        // text size
        int textSize = (int) (100*scale);
        paint.setTextSize(textSize);
        // Set shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        Rect textBounds = new Rect();
        // The measured bounds give the drawn width of the score, which is used to center it
        // horizontally.
        paint.getTextBounds(score, 0, score.length(), textBounds);

        int xOffset = textBounds.width();
        int yOffset = textBounds.height();

        // x is (bitmap width − text width) / 2 in integer math, so a 1200 px wide bitmap with 300
        // px of text gives x = 450. The y value is the text baseline, not its top, and it doesn't
        // depend on the template's height.
        canvas.drawText(score, (bitmap.getWidth()-xOffset)/2, (int)(630*scale) , paint);

        return bitmap;
    }

    private int getImageTemplateIdFromLanguage(){
        // Any default language code that contains "de" picks the German template. Every other
        // language gets the English one.
        if( Locale.getDefault().getLanguage().toLowerCase().contains("de")) {
            return R.drawable.post_score_facebook_de;
        }
        else{
            return R.drawable.post_score_facebook_en;
        }
    }
}
