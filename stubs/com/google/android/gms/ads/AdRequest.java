// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK): a request for an ad;
// the stand-in ads need nothing from it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
