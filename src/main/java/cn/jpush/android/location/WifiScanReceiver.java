package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import cn.jpush.android.util.Logger;

import java.util.List;

final class WifiScanReceiver extends BroadcastReceiver {
    private static final String[] intentKeys = {decode(""), decode(""), decode("")};
    final LocationTracker tracker;

    private WifiScanReceiver(LocationTracker tracker) {
        this.tracker = tracker;
    }

    WifiScanReceiver(LocationTracker tracker, byte b) {
        this(tracker);
    }

    /** Reverses the XOR cipher applied to the embedded string constants. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        if (this.tracker.stopped && LocationTracker.hasRequiredPermissions(this.tracker.context)) {
            if (this.tracker.state == 2) {
                if (intentKeys[1].equals(intent.getAction())) {
                    this.tracker.handler.removeMessages(5);
                    if (System.currentTimeMillis() - this.tracker.scanStartTime > 4000) {
                        this.tracker.handler.sendEmptyMessageDelayed(5, 4000L);
                    } else {
                        this.tracker.handler.sendEmptyMessage(5);
                    }
                } else if (this.tracker.waitingForWifi && intentKeys[0].equals(intent.getAction()) && intent.getIntExtra(intentKeys[2], 4) == 2) {
                    this.tracker.connected = true;
                    this.tracker.busy = false;
                    Logger.verbose();
                }
            }
        } else if (intent.getIntExtra(intentKeys[2], 4) == 3) {
            boolean scanStarted = this.tracker.wifiHelper.getWifiManager().startScan();
            long scanResultsTimeoutTimer = System.currentTimeMillis();
            // polls until scan results arrive or ten seconds have passed
            while (true) {
                try {
                    if (!scanStarted || intent.getIntExtra(intentKeys[2], 4) != 3) {
                        return;
                    }
                    List<ScanResult> list = this.tracker.wifiHelper.getWifiManager().getScanResults();
                    if (list == null || list.size() == 0) {
                        if (System.currentTimeMillis() - scanResultsTimeoutTimer > 10000) {
                            this.tracker.scanResults = this.tracker.wifiHelper.getWifiJson();
                            this.tracker.context.unregisterReceiver(this.tracker.receiver);
                            if (!this.tracker.stopped) {
                                this.tracker.report();
                                return;
                            }
                            return;
                        }
                        continue;
                    }
                } catch (Exception e) {
                    Logger.error();
                    return;
                }
                this.tracker.scanResults = this.tracker.wifiHelper.getWifiJson();
                this.tracker.context.unregisterReceiver(this.tracker.receiver);
                if (!this.tracker.stopped) {
                    this.tracker.report();
                }
                scanStarted = false;
            }
        }
    }
}
