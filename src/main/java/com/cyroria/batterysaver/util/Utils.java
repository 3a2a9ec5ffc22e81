package com.cyroria.batterysaver.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package and version of this app, and the store pages of the two apps the gift box promotes.
 */
public class Utils {

    // Placeholder ids of the promoted apps.
    private static final String CALLER_PACKAGE = "com.example.caller";
    private static final String CLEANER_PACKAGE = "com.example.cleaner";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 are enough, because only versionName is read from the returned info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot happen for the running package.
            return "";
        }
    }

    /**
     * Both gift handlers open their app's store page, falling back to the web page when no store
     * app is installed.
     */
    public static void giftclick_caller(Context context) {
        ShowGooglePlay.showMarket(context, CALLER_PACKAGE);
    }

    public static void giftclick_cleaner(Context context) {
        ShowGooglePlay.showMarket(context, CLEANER_PACKAGE);
    }
}
