// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeContentAdView): the frame for
// a content ad; beside NativeAdView's asset views it keeps the logo view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

    private View logoView;

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
        logoView = view;
    }

    public View getLogoView() {
        return logoView;
    }
}
