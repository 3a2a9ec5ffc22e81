package com.cyroria.batterysaver.util;

import com.google.android.gms.ads.formats.h;

public class FBAdTool {

    /**
     * Eagerly created singleton holding shared native ad slots, which start out null.
     */
    private static FBAdTool ourInstance = new FBAdTool();
    public h nativeAdLiwuhe;

    public h nativeAd_shengdian;

    public h nativeAd_repaired;

    public static FBAdTool getInstance() {
        return ourInstance;
    }

    private FBAdTool() {

    }
}
