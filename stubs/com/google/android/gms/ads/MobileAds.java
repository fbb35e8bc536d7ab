// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, new and old
// initialize): initialization always completes, the listener is called on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static boolean sInitialized;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        sInitialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void initialize(Context context, String applicationId) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
