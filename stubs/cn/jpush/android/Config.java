// Stand-in for the JPush SDK's cn.jpush.android.Config (push client, not on Maven Central): the SDK's settings.
// The SDK's init, which would fill appKey, channel and iconResId from the app, is not part of this stand-in.
package cn.jpush.android;

public class Config {
    public static boolean deviceInfoReportEnabled = true;
    public static String appKey;
    public static String channel;
    /** The icon shown in the download notification. */
    public static int iconResId;
}
