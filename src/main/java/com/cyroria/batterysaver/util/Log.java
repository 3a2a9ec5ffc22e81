/*
 * Wraps android.util.Log so every message goes out under one fixed tag, and formats timestamps for
 * log text. Verbose, warning and wtf output pass through the LOGV switch; debug, info and error
 * always log.
 */
package com.cyroria.batterysaver.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
    public static final boolean LOGV = true;

    public static final String LOGTAG = "OpenBatterySaver";

    public static void d(String msg) {
        android.util.Log.d(LOGTAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(LOGTAG, msg);
    }

    public static void e(String msg, Exception e) {
        android.util.Log.e(LOGTAG, msg, e);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long millis) {
        // A new formatter per call avoids sharing SimpleDateFormat across threads; the pattern
        // gives local hour:minute:second.millis followed by a short day name.
        SimpleDateFormat mFormatter = new SimpleDateFormat("HH:mm:ss.SSS/E");
        return mFormatter.format(new Date(millis));
    }

    public static void i(String msg) {
        android.util.Log.i(LOGTAG, msg);
    }

    public static void v(String msg) {
        if (LOGV) {
            android.util.Log.v(LOGTAG, msg);
        }
    }

    public static void w(String msg) {
        if (LOGV) {
            android.util.Log.w(LOGTAG, msg);
        }
    }

    public static void wtf(String msg) {
        if (LOGV) {
            android.util.Log.wtf(LOGTAG, msg);
        }
    }
}
