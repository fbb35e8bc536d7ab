// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK): a plain view of the
// banner's size that remembers its ad unit and the last request; no ad is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String mAdUnitId;
    private AdSize mAdSize;
    private AdRequest mLastRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
        requestLayout();
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void loadAd(AdRequest request) {
        mLastRequest = request;
    }

    public AdRequest getLastRequest() {
        return mLastRequest;
    }

    /** Nothing runs in the background, so there is nothing to pause, resume or release. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(mAdSize.getWidth() * density), widthMeasureSpec),
                resolveSize(Math.round(mAdSize.getHeight() * density), heightMeasureSpec));
    }
}
