package com.cyroria.batterysaver.activity;

import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * The resource the image's background was made from. Works on an activity's decor view or a
     * popup's content view.
     */
    private static int image(View activityOrPopup, int id) {
        return shadowOf(((ImageView) activityOrPopup.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    private SharedPreferences isnoti() {
        // Mode 0 is a private preferences file.
        return app.getSharedPreferences("isnoti", 0);
    }

    /** Taps a row twice: the switch image and the stored value flip off, then back on. */
    private void assertToggles(SettingActivity screen, int row, int switchImage, String storedKey) {
        View root = screen.getWindow().getDecorView();
        assertEquals(R.drawable.switch_on, image(root, switchImage));
        screen.findViewById(row).performClick();
        assertEquals(R.drawable.switch_off, image(root, switchImage));
        assertFalse(isnoti().getBoolean(storedKey, true));
        screen.findViewById(row).performClick();
        assertEquals(R.drawable.switch_on, image(root, switchImage));
        assertTrue(isnoti().getBoolean(storedKey, false));
    }

    @Test
    public void eachToggleFlipsItsSwitchAndStoredValue() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 is posted before the screen opens, so the test can see a toggle below
        // remove it.
        nm.notify(1, new Notification.Builder(app, "bar").setSmallIcon(R.drawable.icon).build());
        SettingActivity screen = open();
        View root = screen.getWindow().getDecorView();

        // Show CPU starts on, lock screen starts off.
        assertEquals(R.drawable.switch_on, image(root, R.id.im_show_cpu));
        screen.findViewById(R.id.rl_show_cpu).performClick();
        assertEquals(R.drawable.switch_off, image(root, R.id.im_show_cpu));
        // The screen and DisplaySettings must agree on the stored value.
        assertFalse(DisplaySettings.isShowCpu(app));
        assertEquals(R.drawable.switch_off, image(root, R.id.im_show_lockscreen));
        screen.findViewById(R.id.rl_show_lockscreen).performClick();
        assertEquals(R.drawable.switch_on, image(root, R.id.im_show_lockscreen));
        assertTrue(DisplaySettings.isLockScreenShown(app));

        assertToggles(screen, R.id.rl_charging_notifi, R.id.im_charging_notifi, "isCharging");
        assertToggles(screen, R.id.rl_power_draining, R.id.im_power_draining, "isdrain");
        assertToggles(screen, R.id.rl_show_floating, R.id.im_show_floating, "isshow");
        // Turning the persistent notification off removed notification 1.
        assertNull(shadowOf(nm).getNotification(1));

        // The low-power reminder also enables or disables its level row.
        View levelRow = screen.findViewById(R.id.ll_power_is);
        screen.findViewById(R.id.rl_low_power_noti).performClick();
        assertEquals(R.drawable.switch_off, image(root, R.id.im_low_power_noti));
        assertFalse(isnoti().getBoolean("isNoti", true));
        // With the reminder off, the level row neither takes taps nor looks active.
        assertFalse(levelRow.isClickable());
        assertEquals(0.5f, levelRow.getAlpha(), 0.001f);
        screen.findViewById(R.id.rl_low_power_noti).performClick();
        assertEquals(R.drawable.switch_on, image(root, R.id.im_low_power_noti));
        assertTrue(isnoti().getBoolean("isNoti", false));
        assertTrue(levelRow.isClickable());
        assertEquals(1f, levelRow.getAlpha(), 0.001f);

        // A new visit shows what was stored.
        View again = open().getWindow().getDecorView();
        assertEquals(R.drawable.switch_off, image(again, R.id.im_show_cpu));
        assertEquals(R.drawable.switch_on, image(again, R.id.im_show_lockscreen));
    }

    private PopupWindow openLevelPopup(SettingActivity screen) {
        // This fails if the level row is not clickable, as when the reminder is off.
        screen.findViewById(R.id.ll_power_is).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void levelPopupStoresTheChosenPercent() {
        SettingActivity screen = open();
        TextView level = (TextView) screen.findViewById(R.id.power_is);
        // With nothing stored, the level shows 30%.
        assertEquals("30%", level.getText().toString());

        PopupWindow popup = openLevelPopup(screen);
        assertEquals(R.drawable.icon_radiobutton_selected, image(popup.getContentView(), R.id.cb_30));
        popup.getContentView().findViewById(R.id.r1).performClick();
        assertEquals("10%", level.getText().toString());
        // Stored as a plain int in "currentpower" under "current".
        assertEquals(10, app.getSharedPreferences("currentpower", 0).getInt("current", 0));
        assertEquals(R.drawable.icon_radiobutton_selected, image(popup.getContentView(), R.id.cb_10));
        assertEquals(R.drawable.icon_radiobutton_unselected, image(popup.getContentView(), R.id.cb_30));
        popup.getContentView().findViewById(R.id.bt_cancel).performClick();
        assertFalse(popup.isShowing());

        // Reopened, the popup marks the stored choice; 40 and 20 are stored the same way.
        popup = openLevelPopup(screen);
        assertEquals(R.drawable.icon_radiobutton_selected, image(popup.getContentView(), R.id.cb_10));
        popup.getContentView().findViewById(R.id.r6).performClick();
        assertEquals("40%", level.getText().toString());
        assertEquals(40, app.getSharedPreferences("currentpower", 0).getInt("current", 0));
        popup.getContentView().findViewById(R.id.r3).performClick();
        assertEquals(20, app.getSharedPreferences("currentpower", 0).getInt("current", 0));

        // A new screen shows the last choice made in the popup.
        TextView levelAgain = (TextView) open().findViewById(R.id.power_is);
        assertEquals("20%", levelAgain.getText().toString());
    }

    /** A launcher's favourites table that holds one shortcut, the app's. */
    public static class LauncherWithShortcut extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"title"});
            // A row is returned only when the first selection argument is the app's shortcut name.
            // Otherwise the cursor is empty, and writes change nothing.
            if (args != null && args[0].equals(getContext().getString(R.string.shortcutname))) {
                cursor.addRow(new Object[]{args[0]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void addShortcutSaysAddedOrAlreadyThere() {
        SettingActivity screen = open();
        screen.findViewById(R.id.rl_add_shortcut).performClick();
        assertEquals(app.getString(R.string.added), ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(app.getString(R.string.shortcutname), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(DeepCleanActivity.class.getName(), target.getComponent().getClassName());

        // Once the launcher holds the shortcut, the button only says so.
        Robolectric.buildContentProvider(LauncherWithShortcut.class).create("com.android.launcher3.settings");
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        screen.findViewById(R.id.bt_add_shortcut).performClick();
        assertEquals(app.getString(R.string.hasbeen), ShadowToast.getTextOfLatestToast());
        // An unchanged count shows no second install broadcast was sent.
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void rowsOpenTheirScreensAndBackFinishes() {
        SettingActivity screen = open();
        // Rows and screens are matched by index, so entries must be added to both together.
        int[] rows = {R.id.rl_low_save, R.id.rl_schedule, R.id.rl_showBar, R.id.rl_ignore_list};
        Class<?>[] screens = {LowPowSaveActivity.class, ScheduleActivity.class, ShowStaticBar.class,
                IgnoreListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        // The ripple fires the click when its animation ends, a few dozen frames later.
        tapRipple(screen.findViewById(R.id.iv_setting_back), 200);
        assertTrue(screen.isFinishing());
    }
}
