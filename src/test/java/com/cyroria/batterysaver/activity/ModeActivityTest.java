package com.cyroria.batterysaver.activity;

import static com.cyroria.batterysaver.TestDevice.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import vn.brilazo.obs.android.dialog.SwitchModeConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class ModeActivityTest {

    @Test
    public void showsTheModeListAndItsConfirmDialog() {
        ModeActivity screen = Robolectric.buildActivity(ModeActivity.class).setup().get();
        // Drain queued main-thread work before the list is measured.
        ShadowLooper.idleMainLooper();
        // A ListView has no child rows until it is laid out. At 1080×1920 all three rows fit.
        ListView list = layOut((ListView) screen.findViewById(R.id.lv_mode), 1080, 1920);
        assertEquals(3, list.getChildCount());
        String[] names = {"mode_name_long", "mode_name_short", "Sleep"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_mode_name)).getText().toString());
        }

        // Tapping a row asks for confirmation and shows that mode's settings. The first mode's
        // screen timeout is 15 seconds.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SwitchModeConfirmDialog);
        assertEquals("mode_name_long", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        assertEquals("15 seconds", ((TextView) dialog.findViewById(R.id.screenTimeoutText)).getText().toString());
    }
}
