package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;

import cn.jpush.android.service.PushService;
import cn.jpush.android.util.ActionHelper;
import cn.jpush.android.util.Logger;

import java.util.Date;

import org.json.JSONArray;

public abstract class LocationTracker {
    private static final String[] settingKeys = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    public static int scanTimeout = 15000;
    public static boolean scanEnabled = true;
    static boolean debug = false;
    protected boolean connected;
    int[] cellIds;
    TrackerHandler handler;
    boolean waitingForWifi;
    public String tag;
    int cellId;
    boolean busy = false;
    private final Date createTime = new Date();
    int state = 0;
    private int counter = 0;
    private boolean wifiWasEnabled = false;
    JSONArray scanResults;
    private JSONArray cachedCellList;
    private String locationInfo;
    long scanStartTime;
    boolean stopped = false;
    private boolean allowWifiScan = false;
    private boolean registered = false;
    final BroadcastReceiver receiver = new WifiScanReceiver(this, (byte) 0);
    Context context;
    CellHelper cellHelper;
    WifiHelper wifiHelper;
    private LocationHelper locationHelper;

    /** Reverses the XOR cipher applied to the embedded string constants. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public abstract void report();

    public final void requestScan() {
        if (this.state == 1) {
            CellLocation.requestLocationUpdate();
            this.state = 2;
            this.handler.sendEmptyMessage(1);
            if (this.wifiHelper.getWifiManager().isWifiEnabled()) {
                this.wifiHelper.getWifiManager().startScan();
                this.waitingForWifi = false;
            } else if (!this.allowWifiScan) {
                this.handler.sendEmptyMessageDelayed(5, 0L);
            } else {
                this.scanStartTime = System.currentTimeMillis();
                if (!scanEnabled || !this.wifiHelper.getWifiManager().setWifiEnabled(true)) {
                    this.handler.sendEmptyMessageDelayed(5, 8000L);
                } else {
                    this.waitingForWifi = true;
                }
            }
        }
    }

    private LocationTracker(Context context, String tag) {
        this.context = context.getApplicationContext();
        this.cellHelper = new CellHelper(context);
        this.wifiHelper = new WifiHelper(context);
        this.locationHelper = new LocationHelper(context);
        if (tag != null && !"".equals(tag)) {
            this.tag = tag;
        } else {
            this.tag = settingKeys[0];
        }
    }

    public LocationTracker(Context context, String tag, boolean stopped, boolean allowWifiScan) {
        this(context, tag);
        this.stopped = stopped;
        this.allowWifiScan = allowWifiScan;
    }

    public static boolean hasRequiredPermissions(Context context) {
        return ActionHelper.hasPermission(context, settingKeys[1]) && ActionHelper.hasPermission(context, settingKeys[3]) && ActionHelper.hasPermission(context, settingKeys[2]) && ActionHelper.hasPermission(context, settingKeys[4]);
    }

    public final String getLocationInfo() {
        String locationInfo = this.locationHelper.getLocationText();
        return locationInfo == null ? "" : locationInfo;
    }

    public final void setCachedCellList(JSONArray cachedCellList) {
        this.cachedCellList = cachedCellList;
    }

    public final JSONArray getCellList() {
        if (!ActionHelper.hasPermission(this.context, settingKeys[1])) {
            return null;
        }
        return this.cellHelper.hasLatestCells() ? this.cellHelper.getLatestCells() : this.cachedCellList;
    }

    public final void setScanResults(JSONArray scanResults) {
        this.scanResults = scanResults;
    }

    public final JSONArray getScanResults() {
        return this.scanResults;
    }

    public final void start() {
        if (!PushService.trackerRunning) {
            PushService.trackerRunning = true;
            this.allowWifiScan = false;
            this.stopped = false;
            if (ActionHelper.hasPermission(this.context, settingKeys[1])) {
                this.cachedCellList = this.cellHelper.getCellJson();
            } else {
                Logger.warn();
                this.cachedCellList = null;
            }
            if (!ActionHelper.hasPermission(this.context, settingKeys[3])) {
                Logger.warn();
                this.scanResults = null;
            } else {
                this.wifiWasEnabled = this.wifiHelper.isWifiEnabled();
                if (!this.wifiHelper.isWifiEnabled()) {
                    if (!this.allowWifiScan) {
                        this.scanResults = null;
                    } else if (!ActionHelper.hasPermission(this.context, settingKeys[2])) {
                        Logger.warn();
                        this.scanResults = null;
                    } else if (!this.stopped) {
                        this.context.registerReceiver(this.receiver, new IntentFilter(settingKeys[6]));
                        this.context.registerReceiver(this.receiver, new IntentFilter(settingKeys[5]));
                        this.wifiHelper.getWifiManager().setWifiEnabled(true);
                        this.registered = true;
                    }
                } else {
                    this.scanResults = this.wifiHelper.getWifiJson();
                }
            }
            if (!ActionHelper.hasPermission(this.context, settingKeys[4])) {
                Logger.warn();
                this.locationInfo = "";
            } else if (this.locationHelper.isEnabled()) {
                this.locationHelper.startUpdates();
                if ("" != this.locationHelper.getLocationText() && this.locationHelper.getLocationText() != null && System.currentTimeMillis() - this.locationHelper.getLastFixTime() < 30000) {
                    this.counter = 0;
                    this.locationInfo = this.locationHelper.getLocationText();
                }
            } else {
                this.locationInfo = "";
            }
            if (!this.registered && !this.stopped) {
                report();
            }
        }
    }

    public final void stop() {
        PushService.trackerRunning = false;
        if (ActionHelper.hasPermission(this.context, settingKeys[4]) && this.locationHelper.isEnabled()) {
            this.locationHelper.stopUpdates();
        }
        if (!this.wifiWasEnabled && ActionHelper.hasPermission(this.context, settingKeys[2])) {
            this.wifiHelper.getWifiManager().setWifiEnabled(false);
        }
        if (this.state <= 0 || !hasRequiredPermissions(this.context)) {
            return;
        }
        this.context.unregisterReceiver(this.receiver);
        this.handler = null;
        this.state = 0;
        if (!this.wifiWasEnabled) {
            this.connected = false;
            this.wifiHelper.getWifiManager().setWifiEnabled(false);
        }
    }
}
