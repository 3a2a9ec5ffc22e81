// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeContentAd): the getters
// RepairedActivity.populateContentAdView reads. No instance is ever made here, since no ad loads.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract List<NativeAd.Image> getImages();

    /** Null when the advertiser gave no logo. */
    public abstract NativeAd.Image getLogo();
}
