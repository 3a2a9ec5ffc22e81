// Stand-in for the JPush SDK's cell reader (push client, not on Maven Central), top-level here because
// LocationTracker and TrackerHandler name it unqualified: the cells the phone sees, from TelephonyManager.
package cn.jpush.android.location;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.List;

import org.json.JSONArray;

final class CellHelper {
    private final TelephonyManager telephony;
    /** (cell id, signal dBm) pairs as last read; empty until read or without the location permission. */
    private int[] cellIds = new int[0];
    private int servingId = -1;

    CellHelper(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    void refresh() {
        List<CellInfo> cells;
        try {
            cells = telephony.getAllCellInfo();
        } catch (SecurityException e) {
            cells = null;
        }
        int[] ids = new int[cells == null ? 0 : cells.size() * 2];
        int serving = -1;
        for (int i = 0; i < ids.length; i += 2) {
            CellInfo cell = cells.get(i / 2);
            ids[i] = cell instanceof CellInfoGsm ? ((CellInfoGsm) cell).getCellIdentity().getCid()
                    : cell instanceof CellInfoWcdma ? ((CellInfoWcdma) cell).getCellIdentity().getCid()
                    : cell instanceof CellInfoLte ? ((CellInfoLte) cell).getCellIdentity().getCi() : -1;
            ids[i + 1] = cell.getCellSignalStrength().getDbm();
            if (cell.isRegistered() && serving == -1) {
                serving = ids[i];
            }
        }
        cellIds = ids;
        servingId = serving;
    }

    boolean hasCellIds() {
        return cellIds.length > 0;
    }

    int[] getCellIds() {
        return cellIds;
    }

    /** The serving cell's id, or -1. */
    int getCellId() {
        return servingId;
    }

    /** Reads the cells now. */
    JSONArray getCellJson() {
        refresh();
        return getLatestCells();
    }

    boolean hasLatestCells() {
        return hasCellIds();
    }

    /** The cells as last read, each as [id, dBm], or null. */
    JSONArray getLatestCells() {
        if (!hasCellIds()) {
            return null;
        }
        JSONArray json = new JSONArray();
        for (int i = 0; i < cellIds.length; i += 2) {
            json.put(new JSONArray().put(cellIds[i]).put(cellIds[i + 1]));
        }
        return json;
    }
}
