package com.cyroria.batterysaver.fragment;

import static com.cyroria.batterysaver.TestDevice.batteryReading;
import static com.cyroria.batterysaver.TestDevice.grantWriteSettings;
import static com.cyroria.batterysaver.TestDevice.layOut;
import static com.cyroria.batterysaver.TestDevice.sendBattery;
import static com.cyroria.batterysaver.TestDevice.startMainOnTab;
import static com.cyroria.batterysaver.TestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import vn.brilazo.obs.android.dialog.SwitchModeConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class ModeTabFragmentTest {

    /**
     * JUnit makes a new instance per test, so these are fetched again each time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @Before
    public void device() {
        sendBattery(batteryReading(76, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // A phone in everyday use: bright screen, radios and sync on, normal ringer.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        Settings.System.putInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
    }

    /** Opens the main screen and its Mode tab, as the user does with the fourth radio button. */
    private static ListView openModeTab() {
        MainActivity main = startMainOnTab(3).get();
        // Zero-based: page 3 is the fourth tab.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager1)).getCurrentItem());
        // A ListView has no child views until laid out; a phone-sized layout makes every mode row
        // exist.
        return layOut((ListView) main.findViewById(R.id.lv_mode), 1080, 1920);
    }

    /**
     * Reads only child views that exist, so a row outside the laid-out area would be missing from
     * the names.
     */
    static List<String> modeNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_mode_name)).getText().toString());
        }
        return names;
    }

    /** Taps the named mode; the confirm dialog opens. */
    static Dialog tapMode(ListView list, String name) {
        int position = modeNames(list).indexOf(name);
        // The position is also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SwitchModeConfirmDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Lets work posted by the click run before the dialog and settings are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmingAModeChangesTheDeviceSettings() throws Exception {
        grantWriteSettings(true);
        ListView list = openModeTab();
        // Two names appear as the literal text mode_name_long and mode_name_short.
        assertEquals("[mode_name_long, mode_name_short, Sleep]", modeNames(list).toString());

        Dialog dialog = tapMode(list, "Sleep");
        assertEquals("Sleep", text(dialog, R.id.titleText));
        assertEquals("10%", text(dialog, R.id.screenBrightnessText));
        assertEquals("15 seconds", text(dialog, R.id.screenTimeoutText));
        assertEquals("On", text(dialog, R.id.vibrateText));
        assertEquals("Off", text(dialog, R.id.wifiText));
        assertEquals("Off", text(dialog, R.id.syncText));
        press(dialog, R.id.button1);
        // 10 % of 255 is 25.5, stored as 26.
        assertEquals(26, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(0, Settings.System.getInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());

        // Switching from Sleep to this mode must turn back on what Sleep turned off.
        dialog = tapMode(list, "mode_name_short");
        assertEquals("40%", text(dialog, R.id.screenBrightnessText));
        assertEquals("1 minute", text(dialog, R.id.screenTimeoutText));
        press(dialog, R.id.button1);
        // 40 % of 255 gives 102.
        assertEquals(102, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(60000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void withoutTheGrantItAsksForItAndChangesNothing() throws Exception {
        grantWriteSettings(false);
        ListView list = openModeTab();
        // Drops earlier starts, so the next one read must come from the confirm.
        shadowOf(app).clearNextStartedActivities();

        press(tapMode(list, "Sleep"), R.id.button1);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        // Asks for this app's own write-settings grant; none of the settings change.
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Cancel, with the grant, changes nothing either.
        grantWriteSettings(true);
        press(tapMode(list, "Sleep"), R.id.button2);
        assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }
}
