// Stand-in for com.google.android.gms.ads.AdListener of the old Google Mobile Ads API (used with
// com.google.android.gms.ads.InterstitialAd): every event is an empty method to override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
