// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAppInstallAd): the getters
// RepairedActivity.populateInstallAdView reads. No instance is ever made here, since no ad ever loads.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    /** The SDK hands back the ad's video controller; the app only calls this and drops the result. */
    public abstract Object getVideoController();
}
