package com.cyroria.batterysaver.chargehistory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    /**
     * The month that lies offset months from the current one, as "yyyy-MM" (month 01 to 12),
     * e.g. -1 in January 2024 gives "2023-12".
     */
    public static String getMonth(int offset) {
        Calendar calendar = Calendar.getInstance();
        // The day is pinned to 1 so the result depends only on the year and month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(calendar.getTime());
    }
}
