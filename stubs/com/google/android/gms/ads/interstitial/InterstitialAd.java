// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (Google Mobile Ads SDK):
// load always succeeds (onAdLoaded on the main looper); show runs the full screen callbacks on
// the main looper, shown then dismissed. An ad shows once; a second show fails to show.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private final String mAdUnitId;
    private FullScreenContentCallback mCallback;
    private boolean mShown;

    private InterstitialAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Context and request are ignored; unlike the SDK, no ad is fetched.
     */
    public static void load(Context context, final String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        final boolean alreadyShown = mShown;
        mShown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback == null) {
                    return;
                }
                if (alreadyShown) {
                    mCallback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                    return;
                }
                // Dismissed at once without user action; the SDK dismisses only when the user
                // closes the ad.
                mCallback.onAdShowedFullScreenContent();
                mCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
