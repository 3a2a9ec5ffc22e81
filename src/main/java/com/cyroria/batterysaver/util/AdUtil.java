package com.cyroria.batterysaver.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdUtil {

    /**
     * Fills the ad layout's headline, body, icon and button from the ad. The views are registered
     * with the ad view before setNativeAd, so the SDK counts taps on them as ad clicks.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // These ids must exist in the layout of the ad view. A missing one fails at the setText
        // calls below.
        TextView headlineView = (TextView) adView.findViewById(R.id.appinstall_headline);
        TextView bodyView = (TextView) adView.findViewById(R.id.appinstall_body);
        ImageView iconView = (ImageView) adView.findViewById(R.id.appinstall_app_icon);
        Button callToActionView = (Button) adView.findViewById(R.id.appinstall_call_to_action);

        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setIconView(iconView);
        adView.setCallToActionView(callToActionView);

        // Headline, body and call to action are set as given. Only the icon is checked for
        // absence.
        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());
        // An ad may come without an icon; the view is then hidden rather than left empty.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(icon.getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        // Called last, so that setNativeAd binds the ad to the views registered above.
        adView.setNativeAd(nativeAd);
    }
}
