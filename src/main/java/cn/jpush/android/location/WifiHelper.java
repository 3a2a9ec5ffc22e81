package cn.jpush.android.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class WifiHelper {
    private static final String serviceName = decode("");
    private WifiManager wifiManager;

    public WifiHelper(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(serviceName);
    }

    /** Reverses the XOR cipher applied to the embedded string constant. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private List<WifiApInfo> collectApList() {
        if (!isWifiEnabled()) {
            return new ArrayList();
        }
        WifiApInfo wifiApInfo = null;
        WifiInfo currentWifiInfo = this.wifiManager.getConnectionInfo();
        if (currentWifiInfo != null) {
            String mac = currentWifiInfo.getBSSID();
            int rssi = currentWifiInfo.getRssi();
            String ssid = currentWifiInfo.getSSID();
            wifiApInfo = new WifiApInfo(this, mac, rssi, ssid);
        }
        List<WifiApInfo> apList = new ArrayList<>();
        if (wifiApInfo != null) {
            apList.add(wifiApInfo);
        }
        List<ScanResult> scanResults = this.wifiManager.getScanResults();
        if (scanResults != null && scanResults.size() > 0) {
            for (ScanResult result : scanResults) {
                WifiApInfo apInfo = new WifiApInfo(this, result);
                if (wifiApInfo == null || !apInfo.id.equals(wifiApInfo.id)) {
                    apList.add(apInfo);
                }
            }
        }
        return apList;
    }

    public final boolean isWifiEnabled() {
        try {
            return this.wifiManager.isWifiEnabled();
        } catch (Exception e) {
            Logger.error();
            return false;
        }
    }

    public final WifiManager getWifiManager() {
        return this.wifiManager;
    }

    public final JSONArray getWifiJson() {
        JSONArray wifiList = new JSONArray();
        try {
            for (WifiApInfo ap : collectApList()) {
                wifiList.put(ap.toJson());
            }
        } catch (Exception e) {
            Logger.error();
        }
        return wifiList;
    }
}
