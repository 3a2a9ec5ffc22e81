// Stand-in for the JPush SDK's Wi-Fi access point record (push client, not on Maven Central), top-level here
// because WifiHelper names it unqualified: one access point, known by its BSSID.
package cn.jpush.android.location;

import android.net.wifi.ScanResult;

import org.json.JSONException;
import org.json.JSONObject;

final class WifiApInfo {
    final String id;
    private final int rssi;
    private final String ssid;

    WifiApInfo(WifiHelper helper, String bssid, int rssi, String ssid) {
        this.id = bssid;
        this.rssi = rssi;
        this.ssid = ssid;
    }

    WifiApInfo(WifiHelper helper, ScanResult result) {
        this(helper, result.BSSID, result.level, result.SSID);
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("mac", id).put("rssi", rssi).put("ssid", ssid);
    }
}
