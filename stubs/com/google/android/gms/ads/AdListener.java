// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener, play-services-ads 17-19), which is
// only on Google's Maven repository. Callers subclass it and call super, so every method is a no-op.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
