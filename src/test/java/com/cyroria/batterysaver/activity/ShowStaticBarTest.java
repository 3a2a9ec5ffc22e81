package com.cyroria.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.cyroria.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowStaticBarTest {

    /**
     * The toast every change must show, compared exactly.
     */
    private static final String RESTART = "Restart the program, you can refresh";

    private final Application app = RuntimeEnvironment.getApplication();

    private ShowStaticBar open() {
        return Robolectric.buildActivity(ShowStaticBar.class).setup().get();
    }

    private SharedPreferences showbar() {
        return app.getSharedPreferences("showbar", 0);
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The latest broadcast. This throws if none was sent.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void barSwitchStoresShowAndTellsTheService() {
        ShowStaticBar screen = open();
        CheckBox bar = (CheckBox) screen.findViewById(R.id.iv_switch);
        assertTrue(bar.isChecked());

        bar.performClick();
        // Unchecking the switch stores 1; checking it stores 0.
        assertEquals(1, showbar().getInt("show", -1));
        // The action name carries the value, and so does an extra of the same name.
        assertEquals("cn.show1", lastBroadcast().getAction());
        assertEquals(1, lastBroadcast().getIntExtra("show1", -1));
        assertEquals(RESTART, ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) open().findViewById(R.id.iv_switch)).isChecked());

        bar.performClick();
        assertEquals(0, showbar().getInt("show", -1));
        assertEquals("cn.show0", lastBroadcast().getAction());
        assertEquals(0, lastBroadcast().getIntExtra("show0", -1));
    }

    @Test
    public void iconStyleBoxesStoreShowbrAsAPair() {
        ShowStaticBar screen = open();
        CheckBox green = (CheckBox) screen.findViewById(R.id.iv_showbar);
        CheckBox grey = (CheckBox) screen.findViewById(R.id.iv_showbar1);
        assertTrue(green.isChecked());
        assertFalse(grey.isChecked());
        // The checked box cannot be cleared by tapping it.
        assertFalse(green.isClickable());

        grey.performClick();
        assertTrue(grey.isChecked());
        assertFalse(green.isChecked());
        // showbr is 1 for the grey box and 0 for the green one.
        assertEquals(1, showbar().getInt("showbr", -1));
        assertEquals(RESTART, ShadowToast.getTextOfLatestToast());
        // The locks follow the switch: green can be chosen again, grey cannot be tapped off.
        assertTrue(green.isClickable());
        assertFalse(grey.isClickable());

        ShowStaticBar again = open();
        assertTrue(((CheckBox) again.findViewById(R.id.iv_showbar1)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.iv_showbar)).isChecked());
        // The lock is restored from storage, not only set on tap.
        assertFalse(again.findViewById(R.id.iv_showbar1).isClickable());

        again.findViewById(R.id.iv_showbar).performClick();
        assertEquals(0, showbar().getInt("showbr", -1));
        assertFalse(((CheckBox) again.findViewById(R.id.iv_showbar1)).isChecked());
    }
}
