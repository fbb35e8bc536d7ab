// Stand-in for com.google.android.gms.ads.InterstitialAd of the old Google Mobile Ads API: a load
// succeeds (onAdLoaded on the main looper); show() opens and closes the ad (onAdOpened, then
// onAdClosed, on the main looper) and uses it up, so the next show needs a new load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdOpened();
                    mAdListener.onAdClosed();
                }
            }
        });
    }
}
