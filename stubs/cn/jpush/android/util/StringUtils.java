// Stand-in for the JPush SDK's cn.jpush.android.util.StringUtils (push client, not on Maven Central).
package cn.jpush.android.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
