package vn.brilazo.obs.andriod.batterystats2.service;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Estimates each app's energy use from what Android tells an app about other apps: the time each
 * package spent in the foreground, and (Android 10 and later) running a foreground service, per
 * UsageStatsManager, times a typical power draw for that state. Needs usage access; without it
 * Android reports no use and the estimate is empty. OBS creates one and hands it out.
 */
public class CounterService {

    // getStatsData's windows 0..3: the last minute, hour, day, and "total". Usage stats come in
    // daily buckets; total reaches back a day, and the buckets it touches widen that to a day or so.
    private static final long[] WINDOW_SPANS = {60 * 1000L, 3600 * 1000L, 24 * 3600 * 1000L,
            24 * 3600 * 1000L};

    // Components of the estimate; a set bit in getStatsData's flags leaves that component out.
    private static final int COMPONENT_FOREGROUND = 1;
    private static final int COMPONENT_FOREGROUND_SERVICE = 2;

    // Typical draw of a phone while an app is on screen (display at middling brightness plus
    // CPU), and while an app works off screen through a foreground service (CPU and radio).
    private static final double FOREGROUND_WATTS = 1.2;
    private static final double FOREGROUND_SERVICE_WATTS = 0.25;

    private final Context context;

    public CounterService(Context context) {
        this.context = context;
    }

    /**
     * The components this device gives no per-app figure for: foreground-service time is only
     * reported from Android 10. Callers pass it back as getStatsData's flags.
     */
    public int getNoAPs() {
        // Q is API 29, the first level that reports foreground-service time per package.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 0 : COMPONENT_FOREGROUND_SERVICE;
    }

    /** The same mask as getNoAPs, under the name RankFragment1 asks for. */
    public int getStateFlags() {
        return getNoAPs();
    }

    /**
     * A Java-serialized PowerEstimate[] (also readable as UsageInfo[]), one entry per app uid with
     * its energy in joules over the window and its share of the total, in no particular order.
     * flags: components to leave out, as a mask of COMPONENT_* bits.
     */
    public byte[] getStatsData(int window, int flags) throws IOException {
        // A component the device cannot report is left out whatever the caller asks.
        int ignore = flags | getNoAPs();
        long end = System.currentTimeMillis();
        // The window must be 0..3; any other value is out of WINDOW_SPANS' range and throws.
        long begin = end - WINDOW_SPANS[window];
        PackageManager pm = context.getPackageManager();
        // Keyed by uid so that entries for the same uid merge.
        Map<Integer, PowerEstimate> byUid = new LinkedHashMap<Integer, PowerEstimate>();

        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // With no service or no stats, the loop is skipped and an empty array is returned.
        List<UsageStats> stats = usm == null ? null
                : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, end);
        if (stats != null) {
            for (UsageStats usage : stats) {
                double joules = 0;
                if ((ignore & COMPONENT_FOREGROUND) == 0) {
                    // For example, 10 minutes in the foreground is 600 s × 1.2 W = 720 J.
                    joules += usage.getTotalTimeInForeground() / 1000.0 * FOREGROUND_WATTS;
                }
                // Below Android 10 ignore always has this bit set, so the API 29 getter is never
                // reached there. For example, one hour is 3600 s × 0.25 W = 900 J.
                if ((ignore & COMPONENT_FOREGROUND_SERVICE) == 0) {
                    joules += usage.getTotalTimeForegroundServiceUsed() / 1000.0 * FOREGROUND_SERVICE_WATTS;
                }
                int uid;
                try {
                    uid = pm.getApplicationInfo(usage.getPackageName(), 0).uid;
                } catch (PackageManager.NameNotFoundException e) {
                    // Uninstalled since: no app to show it against.
                    continue;
                }
                // Packages sharing a uid, and the several daily buckets of one package, add up.
                PowerEstimate estimate = byUid.get(uid);
                if (estimate == null) {
                    estimate = new PowerEstimate();
                    estimate.uid = uid;
                    estimate.unit = "J";
                    byUid.put(uid, estimate);
                }
                estimate.energy += joules;
            }
        }

        Collection<PowerEstimate> estimates = byUid.values();
        double total = 0;
        for (PowerEstimate estimate : estimates) {
            total += estimate.energy;
        }
        for (PowerEstimate estimate : estimates) {
            estimate.rawValue = estimate.energy;
            estimate.value = estimate.energy;
            // Shares sum to 100, so 720 J and 280 J give 72% and 28%; a zero total gives 0 for
            // each, not NaN.
            estimate.percentage = total == 0 ? 0 : estimate.energy / total * 100;
            estimate.percent = estimate.percentage;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(estimates.toArray(new PowerEstimate[0]));
        // Closing flushes the object stream's buffered bytes into the array before it is read.
        out.close();
        return bytes.toByteArray();
    }
}
