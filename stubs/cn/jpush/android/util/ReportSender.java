// Stand-in for the JPush SDK's cn.jpush.android.util.ReportSender (push client, not on Maven Central): sends
// reports to the push server. There is no push server here: it has no address and sends nothing.
package cn.jpush.android.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportSender {

    /** The report server's address of the given kind: none, so HttpUtil.postJson refuses to post. */
    public static String getUrl(int kind) {
        return "";
    }

    /** The report body as sent; the stand-in holds no key, so it goes as it is. */
    public static String encrypt(Context context, String json, int mode) {
        return json;
    }

    public static String encryptDefault(Context context) {
        return "";
    }

    public static String sign(String body) {
        return BaseCodec.convert(body, "");
    }

    public static void send(Context context, JSONObject report) {
    }

    public static void send(Context context, JSONArray reports) {
    }
}
