package com.cyroria.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.yaohao.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Low-power saving settings: a main switch that enables four rows, a seek bar for the level and
 * two mode rows, all kept in the "Switch" preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class LowPowSaveActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private LowPowSaveActivity open() {
        return Robolectric.buildActivity(LowPowSaveActivity.class).setup().get();
    }

    private SharedPreferences stored() {
        // The file the screen writes to. Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("Switch", 0);
    }

    private static int switchImage(LowPowSaveActivity screen) {
        // The image showing is read from the resource id its background was created from.
        return shadowOf(((ImageView) screen.findViewById(R.id.iv_switch)).getBackground()).getCreatedFromResId();
    }

    private static void assertRowsEnabled(LowPowSaveActivity screen, boolean enabled) {
        for (int id : new int[]{R.id.rl_is_low, R.id.rl_recovers, R.id.rl_disable, R.id.sb_low_save}) {
            assertEquals(enabled, screen.findViewById(id).isEnabled());
        }
        // Disabled rows are also dimmed to half opacity. The seek bar is dimmed through its
        // container, rl_seekbar.
        assertEquals(enabled ? 1f : 0.5f, screen.findViewById(R.id.rl_is_low).getAlpha(), 0.001f);
        assertEquals(enabled ? 1f : 0.5f, screen.findViewById(R.id.rl_seekbar).getAlpha(), 0.001f);
    }

    @Test
    public void mainSwitchTurnsOnAtFirstTapAndEnablesTheRows() {
        LowPowSaveActivity screen = open();
        assertEquals(R.drawable.switch_off, switchImage(screen));
        assertRowsEnabled(screen, false);

        screen.findViewById(R.id.rl_batterysave).performClick();
        assertEquals(R.drawable.switch_on, switchImage(screen));
        assertRowsEnabled(screen, true);
        // The first turn-on also turns low mode on and leaves recovery mode off.
        assertTrue(stored().getBoolean("isswitch", false));
        assertTrue(stored().getBoolean("isLow", false));
        assertFalse(stored().getBoolean("isRecovers", true));

        screen.findViewById(R.id.rl_batterysave).performClick();
        assertEquals(R.drawable.switch_off, switchImage(screen));
        assertRowsEnabled(screen, false);
        assertFalse(stored().getBoolean("isswitch", true));
        assertFalse(stored().getBoolean("isLow", true));

        // The switch is on again, so a fresh screen must read the stored state back.
        screen.findViewById(R.id.rl_batterysave).performClick();
        LowPowSaveActivity again = open();
        assertEquals(R.drawable.switch_on, switchImage(again));
        assertRowsEnabled(again, true);
    }

    @Test
    public void seekBarStoresTheLowPowerValue() {
        LowPowSaveActivity screen = open();
        SeekBar bar = (SeekBar) screen.findViewById(R.id.sb_low_save);
        TextView value = (TextView) screen.findViewById(R.id.tv_current_bar);
        // The value shown and stored is progress + 10: progress 0 reads 10 %, 15 reads 25 %, 5
        // reads 15 %.
        assertEquals("10%", value.getText().toString());
        assertEquals(0, bar.getProgress());

        bar.setProgress(15);
        assertEquals("25%", value.getText().toString());
        // The value is stored on each change, not only when the screen closes.
        assertEquals(25, stored().getInt("lowpowervalue", 0));
        bar.setProgress(5);
        assertEquals("15%", value.getText().toString());
        assertEquals(15, stored().getInt("lowpowervalue", 0));

        LowPowSaveActivity again = open();
        // Reopening turns the stored value back into progress: 15 − 10 = 5.
        assertEquals(5, ((SeekBar) again.findViewById(R.id.sb_low_save)).getProgress());
        assertEquals("15%", ((TextView) again.findViewById(R.id.tv_current_bar)).getText().toString());
    }

    /** Taps a mode row, turns the dialog's wheel to the given row and presses one of its buttons. */
    private static void chooseMode(LowPowSaveActivity screen, int row, int wheelRow, int button) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wv_low);
        wheel.setCurrentItem(wheelRow);
        dialog.findViewById(button).performClick();
        // Either button must dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void modeRowsStoreTheModeChosenInTheDialog() {
        LowPowSaveActivity screen = open();
        screen.findViewById(R.id.rl_batterysave).performClick();
        TextView lowMode = (TextView) screen.findViewById(R.id.tv_pow_mode);
        TextView chargedMode = (TextView) screen.findViewById(R.id.tv_recovers_mode);
        // The defaults before any choice are the long mode when low and the short mode after
        // charging.
        assertEquals("mode_name_long", lowMode.getText().toString());
        assertEquals("mode_name_short", chargedMode.getText().toString());

        // The modes are the provider's rows, in order: mode_name_long, mode_name_short, Sleep.
        chooseMode(screen, R.id.rl_is_low, 2, R.id.btn_myinfo_sure);
        assertEquals("Sleep", lowMode.getText().toString());
        assertEquals("Sleep", stored().getString("currentMode", null));

        // Cancel keeps the stored mode.
        chooseMode(screen, R.id.rl_recovers, 0, R.id.btn_myinfo_cancel);
        assertEquals("mode_name_short", chargedMode.getText().toString());
        // Cancel writes nothing, so the key stays absent.
        assertFalse(stored().contains("recoversMode"));
        chooseMode(screen, R.id.rl_recovers, 0, R.id.btn_myinfo_sure);
        assertEquals("mode_name_long", stored().getString("recoversMode", null));

        // The dialog opens on the stored mode.
        screen.findViewById(R.id.rl_is_low).performClick();
        WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_low);
        assertEquals(2, wheel.getCurrentItem());

        assertEquals("Sleep", ((TextView) open().findViewById(R.id.tv_pow_mode)).getText().toString());
    }
}
