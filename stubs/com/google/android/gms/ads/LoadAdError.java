// Plain stand-in for the Google Mobile Ads SDK (AdMob), which is an ad service and is not rebuilt:
// it lets the app run and loads no ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
