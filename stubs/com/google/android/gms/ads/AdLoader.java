// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdLoader). There is no ad server here: every
// request goes unfilled, and the failure reaches the AdListener on the main looper, later, as the real SDK
// answers, so each screen takes its no-ad path.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    /** The SDK's "no fill" error code: the request was fine, there was no ad for it. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {

        private AdListener adListener;

        /**
         * Both arguments are ignored in this stub, while the SDK ties its requests to this ad
         * unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** The listener is never called, since no ad ever loads. */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
