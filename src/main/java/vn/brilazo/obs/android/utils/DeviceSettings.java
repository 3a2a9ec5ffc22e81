package vn.brilazo.obs.android.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.cyroria.batterysaver.util.PermissionUtil;

import java.util.List;

import vn.brilazo.obs.android.provider.Profile;

/**
 * Puts a mode (Profile) into effect on the device. Every place that switches a mode goes through
 * applyProfile, so a mode means the same wherever it is switched from.
 */
public class DeviceSettings {

    // Android's stock defaults (AOSP config_screenBrightnessSettingDefault and
    // def_screen_off_timeout), used for a new Profile; no Context is at hand there.
    private static final int DEFAULT_SCREEN_BRIGHTNESS = 102;
    /**
     * Milliseconds: 60 * 1000 is one minute.
     */
    private static final int DEFAULT_SCREEN_TIMEOUT = 60 * 1000;

    public static int getDefaultScreenBrightness() {
        return DEFAULT_SCREEN_BRIGHTNESS;
    }

    public static int getDefaultScreenTimeout() {
        return DEFAULT_SCREEN_TIMEOUT;
    }

    /**
     * Applies every setting of the profile. The screen settings need the write-settings grant
     * (PermissionUtil.isOpenWriteSettings); callers ask for it first.
     */
    public static void applyProfile(Context context, Profile profile) {
        ContentResolver cr = context.getContentResolver();
        // A fixed brightness only holds in manual mode; automatic mode would override it.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // On the system's 0 to 255 brightness scale; 102 is the stock default.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, profile.screenBrightness);
        // Milliseconds, as the system setting takes them.
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, profile.screenTimeout);
        Settings.System.putInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED, profile.hapticFeedback ? 1 : 0);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate off means the normal ringer, never silent.
        audioManager.setRingerMode(profile.vibrate ? AudioManager.RINGER_MODE_VIBRATE
                : AudioManager.RINGER_MODE_NORMAL);

        // Taken from the application context so the manager is not tied to the calling Activity's
        // lifetime.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(profile.wifi);

        // Devices without Bluetooth have no adapter; the other settings still apply.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (profile.bluetooth) {
                bluetoothAdapter.enable();
            } else {
                bluetoothAdapter.disable();
            }
        }

        // Device-wide: turns automatic sync on or off for every account and app, not only this
        // one.
        ContentResolver.setMasterSyncAutomatically(profile.sync);
    }

    /**
     * Applies the stored mode with the given name, for the places that switch a mode with no
     * screen to ask from (schedule alarms, the low-power service). Returns false when there is no
     * such mode or the write-settings grant is missing.
     */
    public static boolean applyProfile(Context context, String name) {
        List<Profile> profiles = Profile.queryAll(context.getContentResolver(), "name=?", name);
        // The grant is checked before anything is written, so a missing grant changes no setting
        // at all.
        if (profiles.isEmpty() || !PermissionUtil.isOpenWriteSettings(context)) {
            return false;
        }
        // The name column is not unique; the first row the query returns wins.
        applyProfile(context, profiles.get(0));
        return true;
    }
}
