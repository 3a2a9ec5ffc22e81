package com.common.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.WindowManager;

/**
 * The app's own flags and times, all in one preferences file. Screens name some values
 * differently; those names share one key so that a value written by one screen is the value
 * another screen reads.
 */
public class DisplaySettings {

    private static final String PREFS_NAME = "display_settings";

    private static final String KEY_FIRST_SHOW = "first_show";
    private static final String KEY_CHARGE_REQUESTED = "charge_requested";
    private static final String KEY_REPAIR_REQUESTED = "repair_requested";
    private static final String KEY_RANK_REQUESTED = "rank_requested";
    private static final String KEY_SUPER_MODE = "super_mode";
    private static final String KEY_ACCESSIBILITY = "accessibility";
    private static final String KEY_SAVE_POWER_TIME = "save_power_time";
    private static final String KEY_GUIDE_TIME = "guide_time";
    private static final String KEY_POWER_SAVE_REQUESTED = "power_save_requested";
    private static final String KEY_SHOW_CPU = "show_cpu";
    private static final String KEY_LOCK_SCREEN = "lock_screen";
    private static final String KEY_SHOW_CHARGE_TIP = "show_charge_tip";
    private static final String KEY_BATTERY_BAD = "battery_bad";
    private static final String KEY_BEST_UNTIL = "best_until";
    private static final String KEY_LAST_BEST_UNTIL = "last_best_until";
    private static final String KEY_REPAIR_COOLDOWN_END = "repair_cooldown_end";
    private static final String KEY_STATUS_CHANGED = "status_changed";
    private static final String KEY_LAST_DATA_TIME = "last_data_time";
    private static final String KEY_OVERTIME_CHECK_TIME = "overtime_check_time";
    private static final String KEY_CHARGE_TRACKING = "charge_tracking";
    private static final String KEY_CHARGE_NOTIFI_TIME = "charge_notifi_time";
    private static final String KEY_BOOST_NOTIFI_TIME = "boost_notifi_time";

    /**
     * Every value below lives in this one private file. The getter and setter pairs of each value
     * must use the same key.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    /**
     * apply writes to disk in the background. A read in the same process sees the new value
     * straight away.
     */
    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A long that was never stored reads as 0.
     */
    private static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    private static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** Translucent status bar, so the screen's own header colour runs under it. */
    public static void setImmersive(Activity activity, boolean immersive) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older systems keep their normal
        // status bar.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        if (immersive) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // Splash: the first launch waits for a tap.
    public static boolean isFirstShow(Context context) {
        // True until setFirstShow(false) is stored, so a fresh install always waits for the tap.
        return getBoolean(context, KEY_FIRST_SHOW, true);
    }

    public static void setFirstShow(Context context, boolean value) {
        putBoolean(context, KEY_FIRST_SHOW, value);
    }

    // Tab jumps MainActivity makes on resume.
    public static boolean isChargeRequested(Context context) {
        return getBoolean(context, KEY_CHARGE_REQUESTED, false);
    }

    public static void setChargeRequested(Context context, boolean value) {
        putBoolean(context, KEY_CHARGE_REQUESTED, value);
    }

    public static boolean isRepairRequested(Context context) {
        return getBoolean(context, KEY_REPAIR_REQUESTED, false);
    }

    public static void setRepairRequested(Context context, boolean value) {
        putBoolean(context, KEY_REPAIR_REQUESTED, value);
    }

    public static boolean isRankRequested(Context context) {
        return getBoolean(context, KEY_RANK_REQUESTED, false);
    }

    public static void setRankRequested(Context context, boolean value) {
        putBoolean(context, KEY_RANK_REQUESTED, value);
    }

    /** The Save tab's rank entry: MainActivity then opens the Rank tab. */
    public static void setRankClicked(Context context, boolean value) {
        setRankRequested(context, value);
    }

    // Super optimize (force stop through the accessibility service).
    public static boolean isSuperModeOn(Context context) {
        return getBoolean(context, KEY_SUPER_MODE, false);
    }

    public static void setSuperModeOn(Context context, boolean value) {
        putBoolean(context, KEY_SUPER_MODE, value);
    }

    /**
     * Same key as isSuperModeOn, so the two names can never disagree.
     */
    public static boolean isSuperOptimizeEnabled(Context context) {
        return isSuperModeOn(context);
    }

    public static void setSuperOptimizeEnabled(Context context, boolean value) {
        setSuperModeOn(context, value);
    }

    // The user was sent to the accessibility settings and accepted.
    public static boolean hasAccessibilityGranted(Context context) {
        return getBoolean(context, KEY_ACCESSIBILITY, false);
    }

    public static void setAccessibilityGranted(Context context, boolean value) {
        putBoolean(context, KEY_ACCESSIBILITY, value);
    }

    /**
     * Same key as hasAccessibilityGranted.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        return hasAccessibilityGranted(context);
    }

    public static void setAccessibilityEnabled(Context context, boolean value) {
        setAccessibilityGranted(context, value);
    }

    /** Until this time the Save tab opens the "already optimized" screen. */
    public static long getSavePowerTime(Context context) {
        return getLong(context, KEY_SAVE_POWER_TIME);
    }

    /**
     * Both this and setOptimizeUntil write save_power_time, the value getSavePowerTime returns.
     */
    public static void setOptimizeEndTime(Context context, long time) {
        putLong(context, KEY_SAVE_POWER_TIME, time);
    }

    public static void setOptimizeUntil(Context context, long time) {
        putLong(context, KEY_SAVE_POWER_TIME, time);
    }

    /** The Save tab's guide shows again once this time has passed. */
    public static long getGuideTime(Context context) {
        return getLong(context, KEY_GUIDE_TIME);
    }

    /**
     * Writes guide_time, which getGuideTime reads. It does not write save_power_time, despite the
     * name.
     */
    public static void setOptimizeTime(Context context, long time) {
        putLong(context, KEY_GUIDE_TIME, time);
    }

    /** Open the save-power scan once usage access has been granted. */
    public static boolean isPowerSaveRequested(Context context) {
        return getBoolean(context, KEY_POWER_SAVE_REQUESTED, false);
    }

    public static void setPowerSaveRequested(Context context, boolean value) {
        putBoolean(context, KEY_POWER_SAVE_REQUESTED, value);
    }

    /**
     * Writes power_save_requested.
     */
    public static void setUsageAccessPending(Context context, boolean value) {
        setPowerSaveRequested(context, value);
    }

    // CPU-overtime alert: the settings switch and the alert's "do not remind" are one value.
    public static boolean isShowCpu(Context context) {
        // Unset reads true, so the alert is on until the user switches it off.
        return getBoolean(context, KEY_SHOW_CPU, true);
    }

    public static void setShowCpu(Context context, boolean value) {
        putBoolean(context, KEY_SHOW_CPU, value);
    }

    /**
     * The same show_cpu value as isShowCpu.
     */
    public static boolean isOvertimeReminder(Context context) {
        return isShowCpu(context);
    }

    public static void setOvertimeReminder(Context context, boolean value) {
        setShowCpu(context, value);
    }

    // Charging lock screen. The result screen's "enable charge protection" tip turns this same
    // switch on, and shows only while it is off.
    public static boolean isLockScreenShown(Context context) {
        return getBoolean(context, KEY_LOCK_SCREEN, false);
    }

    public static void setLockScreenShown(Context context, boolean value) {
        putBoolean(context, KEY_LOCK_SCREEN, value);
    }

    /**
     * The same lock_screen value as isLockScreenShown.
     */
    public static boolean isChargeProtectionEnabled(Context context) {
        return isLockScreenShown(context);
    }

    public static void setChargeProtectionEnabled(Context context, boolean value) {
        setLockScreenShown(context, value);
    }

    /**
     * A key of its own, separate from lock_screen. It reads true until it is set false.
     */
    public static boolean shouldShowChargeTip(Context context) {
        return getBoolean(context, KEY_SHOW_CHARGE_TIP, true);
    }

    public static void setShowChargeTip(Context context, boolean value) {
        putBoolean(context, KEY_SHOW_CHARGE_TIP, value);
    }

    // Repair tab: battery health and the repair cooldown.
    public static boolean isBatteryBad(Context context) {
        return getBoolean(context, KEY_BATTERY_BAD, false);
    }

    public static void setBatteryBad(Context context, boolean value) {
        putBoolean(context, KEY_BATTERY_BAD, value);
    }

    public static long getBestUntil(Context context) {
        return getLong(context, KEY_BEST_UNTIL);
    }

    public static void setBestUntil(Context context, long time) {
        putLong(context, KEY_BEST_UNTIL, time);
    }

    public static long getLastBestUntil(Context context) {
        return getLong(context, KEY_LAST_BEST_UNTIL);
    }

    public static void setLastBestUntil(Context context, long time) {
        putLong(context, KEY_LAST_BEST_UNTIL, time);
    }

    public static long getRepairCooldownEnd(Context context) {
        return getLong(context, KEY_REPAIR_COOLDOWN_END);
    }

    public static void setRepairCooldownEnd(Context context, long time) {
        putLong(context, KEY_REPAIR_COOLDOWN_END, time);
    }

    public static boolean isStatusChanged(Context context) {
        return getBoolean(context, KEY_STATUS_CHANGED, false);
    }

    public static void setStatusChanged(Context context, boolean value) {
        putBoolean(context, KEY_STATUS_CHANGED, value);
    }

    // Battery service bookkeeping.
    public static long getLastDataTime(Context context) {
        return getLong(context, KEY_LAST_DATA_TIME);
    }

    public static void setLastDataTime(Context context, long time) {
        putLong(context, KEY_LAST_DATA_TIME, time);
    }

    public static long getOvertimeCheckTime(Context context) {
        return getLong(context, KEY_OVERTIME_CHECK_TIME);
    }

    public static void setOvertimeCheckTime(Context context, long time) {
        putLong(context, KEY_OVERTIME_CHECK_TIME, time);
    }

    /** True while no charge session is open, so the next charging broadcast starts one. */
    public static boolean isAwaitingCharge(Context context) {
        // Stored under charge_tracking. An unset key reads true, so a charging broadcast can open
        // a session before any session has been recorded.
        return getBoolean(context, KEY_CHARGE_TRACKING, true);
    }

    public static void setAwaitingCharge(Context context, boolean value) {
        putBoolean(context, KEY_CHARGE_TRACKING, value);
    }

    public static long getChargeNotifiTime(Context context) {
        return getLong(context, KEY_CHARGE_NOTIFI_TIME);
    }

    public static long getBoostNotifiTime(Context context) {
        return getLong(context, KEY_BOOST_NOTIFI_TIME);
    }

    public static void setBoostNotifiTime(Context context, long time) {
        putLong(context, KEY_BOOST_NOTIFI_TIME, time);
    }
}
