// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.UnifiedNativeAd): the assets AdUtil
// binds. No instance is ever made here, since no ad ever loads.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    /** Null when the ad has no icon. */
    public abstract NativeAd.Image getIcon();

    public abstract String getCallToAction();

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
