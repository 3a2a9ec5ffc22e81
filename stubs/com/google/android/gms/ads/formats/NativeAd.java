// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAd): the base of the older
// native ad formats, kept for its Image type. No instance is ever made here, since no ad ever loads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
