// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAppInstallAdView): the frame for
// an app-install ad; beside NativeAdView's asset views it keeps the icon view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    private View iconView;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }
}
