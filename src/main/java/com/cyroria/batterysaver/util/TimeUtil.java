/*
 * Converts epoch milliseconds to local calendar days in order to test whether two instants fall on
 * the same day.
 */
package com.cyroria.batterysaver.util;

import java.util.TimeZone;

public class TimeUtil {
    public static final int SECONDS_IN_DAY = 24 * 60 * 60;
    public static final long MILLIS_IN_DAY = 24L * 60L * 60L * 1000L;

    public static boolean isSameDayOfMillis(long now, long ms) {
        // ms may lie at most one day after now
        return ((now - ms > -MILLIS_IN_DAY) && toDay(now) == toDay(ms));
    }

    private static long toDay(long millis) {
        // Adds the default zone's offset at that instant, then divides; for example, a +2h offset
        // turns 23:00 UTC into the next local day.
        return (millis + TimeZone.getDefault().getOffset(millis))
                / MILLIS_IN_DAY;
    }
}
