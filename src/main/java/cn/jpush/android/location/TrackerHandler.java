package cn.jpush.android.location;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class TrackerHandler extends Handler {
    private static final String[] logMessages = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    private JSONArray bestCellList;
    private float bestMetric;
    LocationTracker tracker;

    TrackerHandler() {
    }

    /** Reverses the XOR cipher applied to the embedded string constants. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        int cellChanged;
        if (this.tracker.handler == this) {
            switch (message.what) {
                case 1:
                    this.bestCellList = null;
                    this.bestMetric = Float.MIN_VALUE;
                    // falls through to take the first cell sample
                case 2:
                    if (this.tracker.state == 2) {
                        JSONArray cellList = this.tracker.cellHelper.getCellJson();
                        this.tracker.cellHelper.refresh();
                        if (cellList != null) {
                            float metric = 1.06535319E9f;
                            if (metric > this.bestMetric) {
                                this.bestCellList = cellList;
                                this.bestMetric = metric;
                            }
                        }
                        sendEmptyMessageDelayed(2, 600L);
                        return;
                    }
                    return;
                case 5:
                    if (this.tracker.state == 2) {
                        removeMessages(2);
                        removeMessages(10);
                        this.tracker.state = 3;
                        if (this.tracker.cellHelper.hasCellIds()) {
                            this.tracker.cellHelper.getCellIds();
                        }
                        this.tracker.cellHelper.getCellId();
                        JSONArray[] scans = {this.bestCellList, this.tracker.wifiHelper.isWifiEnabled() ? this.tracker.wifiHelper.getWifiJson() : null};
                        if (this.bestCellList != null) {
                            new StringBuilder(logMessages[0]).append(this.bestCellList.toString()).toString();
                            Logger.debug();
                            this.tracker.setCachedCellList(this.bestCellList);
                        }
                        if (scans[1] != null) {
                            new StringBuilder(logMessages[5]).append(scans[1].toString()).toString();
                            Logger.debug();
                            this.tracker.setScanResults(scans[1]);
                        }
                        if (LocationTracker.debug) {
                            String log = logMessages[4];
                            log.toString();
                            Logger.verbose();
                            Toast.makeText(this.tracker.context, String.valueOf(log), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    }
                    return;
                case 10:
                    if (this.tracker.state == 1 && !this.tracker.busy) {
                        if (!this.tracker.cellHelper.hasCellIds()) {
                            if (this.tracker.cellId == this.tracker.cellHelper.getCellId()) {
                                cellChanged = 0;
                            } else {
                                cellChanged = 1;
                            }
                            if (cellChanged == 0) {
                                sendEmptyMessageDelayed(10, LocationTracker.scanTimeout);
                                return;
                            }
                        } else if (this.tracker.cellIds != null && this.tracker.cellIds.length != 0) {
                            int[] cellIds = this.tracker.cellHelper.getCellIds();
                            if (cellIds != null && cellIds.length != 0) {
                                if (this.tracker.cellIds[0] != cellIds[0]) {
                                    if (LocationTracker.debug) {
                                        String log = logMessages[2];
                                        log.toString();
                                        Logger.verbose();
                                        Toast.makeText(this.tracker.context, String.valueOf(log), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    List<Integer> oldList = new ArrayList<>(this.tracker.cellIds.length / 2);
                                    List<Integer> newList = new ArrayList<>(cellIds.length / 2);
                                    int kept = 0;
                                    int length = this.tracker.cellIds.length;
                                    for (int idx = 0; idx < length; idx += 2) {
                                        oldList.add(Integer.valueOf(this.tracker.cellIds[idx]));
                                    }
                                    for (int idx = 0; idx < cellIds.length; idx += 2) {
                                        newList.add(Integer.valueOf(cellIds[idx]));
                                    }
                                    for (Integer toCheck : oldList) {
                                        if (newList.contains(toCheck)) {
                                            kept++;
                                        }
                                    }
                                    int leaves = oldList.size() - kept;
                                    int newCells = newList.size() - kept;
                                    if (leaves + newCells > kept) {
                                        StringBuilder buffer = new StringBuilder(leaves).append(logMessages[1]);
                                        buffer.append(newCells).append(logMessages[3]);
                                        buffer.append(kept);
                                        if (LocationTracker.debug) {
                                            String log = buffer.toString();
                                            log.toString();
                                            Logger.verbose();
                                            Toast.makeText(this.tracker.context, String.valueOf(log), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // same serving cell: no new scan is requested
                                    return;
                                }
                                this.tracker.requestScan();
                                return;
                            }
                        } else {
                            return;
                        }
                        this.tracker.requestScan();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
