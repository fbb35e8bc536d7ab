// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads
// SDK): handed to the completion listener; it carries nothing the app reads.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
