// Stand-in for the JPush SDK's cn.jpush.android.api.DeviceCache (push client, not on Maven Central): holds a
// device report until DeviceInfo sends it along with the device information. The push core that would fill it
// is not part of this stand-in, so it stays empty.
package cn.jpush.android.api;

import android.content.Context;

import org.json.JSONObject;

public class DeviceCache {
    private static final DeviceCache instance = new DeviceCache();

    private JSONObject report;

    public static DeviceCache getInstance() {
        return instance;
    }

    /** The held report, or null when there is none. */
    public JSONObject getReport(Context context) {
        return report;
    }

    public static void clear(Context context) {
        instance.report = null;
    }
}
