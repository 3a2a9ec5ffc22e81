/*
 * Holds one eagerly created shared instance whose public fields carry three native ads between
 * callers, and the private constructor blocks further instances.
 */
package com.cyroria.batterysaver.util;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class FBAdTool {

    private static FBAdTool ourInstance = new FBAdTool();
    public UnifiedNativeAd nativeAdLiwuhe;

    public UnifiedNativeAd nativeAd_shengdian;

    public UnifiedNativeAd nativeAd_repaired;

    public static FBAdTool getInstance() {
        return ourInstance;
    }

    private FBAdTool() {

    }
}
