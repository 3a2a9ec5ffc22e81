// Stand-in for the JPush SDK's cn.jpush.android.util.BaseCodec (push client, not on Maven Central): the
// one-way encoding behind StringEncoder and the report signature, a hex MD5 digest.
package cn.jpush.android.util;

import java.security.MessageDigest;

public class BaseCodec {

    /** Hex MD5 of value followed by salt. */
    protected static String convert(String value, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((value + salt).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always there
            throw new IllegalStateException(e);
        }
    }
}
