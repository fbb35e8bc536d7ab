// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK): load always
// succeeds (onAdLoaded on the main looper); show runs on the main looper, in order, the shown
// callback, the earned reward and the dismissed callback. An ad shows once; a second show fails
// to show.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private final String mAdUnitId;
    private FullScreenContentCallback mCallback;
    private boolean mShown;

    private RewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Context and request are ignored; unlike the SDK, no ad is fetched.
     */
    public static void load(Context context, final String adUnitId, AdRequest request,
                            final RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final boolean alreadyShown = mShown;
        mShown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (alreadyShown) {
                    if (mCallback != null) {
                        mCallback.onAdFailedToShowFullScreenContent(
                                new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                    }
                    return;
                }
                if (mCallback != null) {
                    mCallback.onAdShowedFullScreenContent();
                }
                // The reward comes at once with no ad watched, and dismissal follows without user
                // action, unlike the SDK.
                rewardListener.onUserEarnedReward(new RewardItem());
                if (mCallback != null) {
                    mCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
