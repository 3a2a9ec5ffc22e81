package com.cyroria.batterysaver.fragment;

import static com.cyroria.batterysaver.TestDevice.addDailyUsage;
import static com.cyroria.batterysaver.TestDevice.fullBatteryReading;
import static com.cyroria.batterysaver.TestDevice.grantWriteSettings;
import static com.cyroria.batterysaver.TestDevice.installPackage;
import static com.cyroria.batterysaver.TestDevice.sendBattery;
import static com.cyroria.batterysaver.TestDevice.sendBatteryAndIdle;
import static com.cyroria.batterysaver.TestDevice.setAppOp;
import static com.cyroria.batterysaver.TestDevice.startMain;
import static com.cyroria.batterysaver.TestDevice.tabView;
import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.BatteryDetailsActivity;
import com.cyroria.batterysaver.activity.OptimizedActivity;
import com.cyroria.batterysaver.activity.SavePowerActivity;
import com.cyroria.batterysaver.activity.SettingActivity;
import com.cyroria.batterysaver.dialog.DialogLiwuhe;
import com.cyroria.batterysaver.dialog.Version5Dialog;
import com.cyroria.batterysaver.entity.CurrentPower;
import com.cyroria.batterysaver.util.DateUtils;
import com.cyroria.batterysaver.view.ChartView;
import com.dbhelper.core.DbManager;
import com.garnorio.material.dialog.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The Save tab (page 0 of MainActivity) as the user meets it. */
@RunWith(RobolectricTestRunner.class)
public class SaveFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View tab;

    // ---- battery ring and estimates -------------------------------------------------------

    @Test
    public void batteryBroadcastShowsRingHeadlineAndActivityEstimates() {
        battery(76);
        startSaveTab();

        assertEquals(View.VISIBLE, view(R.id.rp).getVisibility());
        assertEquals(View.GONE, view(R.id.rp_20).getVisibility());
        assertEquals(View.GONE, view(R.id.rp_50).getVisibility());
        // The ring draws its percentage on its canvas, not in a TextView, so the test records
        // drawText calls.
        assertTrue(drawnTexts(view(R.id.rp)).contains("76%"));
        assertEquals("07:49", text(R.id.tv_time_h) + ":" + text(R.id.tv_time_m));
        // Call, wifi, music, movies and plane times for 76%, each given as hours:minutes.
        assertEstimates("07:31", "07:41", "07:21", "06:30", "07:47");
    }

    @Test
    public void ringAndEstimateTablesChangeAtTheirBoundaries() {
        battery(76);
        startSaveTab();

        // 50 still shows the full ring. The 50-ring takes over from 49 down, and the 20-ring from
        // 19 down.
        liveBattery(50);
        assertEquals(View.VISIBLE, view(R.id.rp).getVisibility());
        liveBattery(49);
        assertEquals(View.VISIBLE, view(R.id.rp_50).getVisibility());
        assertEquals(View.GONE, view(R.id.rp).getVisibility());
        liveBattery(20);
        assertEquals(View.VISIBLE, view(R.id.rp_50).getVisibility());
        liveBattery(19);
        assertEquals(View.VISIBLE, view(R.id.rp_20).getVisibility());
        assertEquals(View.GONE, view(R.id.rp_50).getVisibility());

        // 10 % is its own row (plane 1 h 12 min); 9 % still reads the 8 % row, 12 % the next one.
        liveBattery(10);
        assertEquals("01:12", text(R.id.tv_time_h) + ":" + text(R.id.tv_time_m));
        assertEstimates("01:00", "01:00", "00:51", "00:32", "01:12");
        assertTrue(drawnTexts(view(R.id.rp_20)).contains("10%"));
        liveBattery(9);
        assertEquals("00:57", text(R.id.tv_time_h) + ":" + text(R.id.tv_time_m));
        assertEquals("00:59", text(R.id.plane_h) + ":" + text(R.id.plane_m));
        liveBattery(12);
        assertEquals("01:22", text(R.id.plane_h) + ":" + text(R.id.plane_m));
    }

    @Test
    public void detailsCardOpensDetailsScreenWithEstimatesAndBatteryReadings() {
        battery(76);
        startSaveTab();

        view(R.id.ll_battery_details).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BatteryDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Only the plane time travels as extras, as zero-padded strings. The details screen must
        // still show all five estimates.
        assertEquals("07", intent.getStringExtra("plane_h"));
        assertEquals("47", intent.getStringExtra("plane_m"));

        BatteryDetailsActivity details = Robolectric.buildActivity(BatteryDetailsActivity.class, intent).setup().get();
        assertEquals("07 h 31 min", textIn(details.findViewById(R.id.tv_call_time)));
        assertEquals("07 h 41 min", textIn(details.findViewById(R.id.tv_internet)));
        assertEquals("07 h 21 min", textIn(details.findViewById(R.id.tv_music_playback)));
        assertEquals("06 h 30 min", textIn(details.findViewById(R.id.tv_video_playback)));
        assertEquals("07 h 47 min", textIn(details.findViewById(R.id.tv_airplane)));
        assertEquals("3900mV", textIn(details.findViewById(R.id.tv_dianya)));
        assertEquals("28.5℃", textIn(details.findViewById(R.id.tv_wendu1)));
        assertEquals("Li-ion", textIn(details.findViewById(R.id.tv_gongyi)));
    }

    // ---- top-3 consumers ------------------------------------------------------------------

    @Test
    public void topThreeCardShowsTheAppsWithTheLargestShares() {
        // The total counts every app, the left-out one too: 90 + 60 + 30 + 10 + 5 = 195 minutes.
        installApp("com.example.photos", "Google Photos", 10101, 90); // left out by its name
        installApp("com.example.video", "Video Player", 10102, 60);
        installApp("com.example.maps", "Maps Pro", 10103, 30);
        installApp("com.example.notes", "Notes", 10104, 10);
        installApp("com.example.tiny", "Tiny Tool", 10105, 5);
        battery(76);
        startSaveTab();

        waitForRankRows();
        assertEquals(View.GONE, view(R.id.ll_probar).getVisibility());
        assertEquals("Video Player", text(R.id.tv_rank_name_1));
        // 60 / 195 = 30.8%, 30 / 195 = 15.4% and 10 / 195 = 5.1%. Tiny Tool comes fourth and does
        // not fit on the card.
        assertEquals("30.8%", text(R.id.tv_rank_1));
        assertEquals("Maps Pro", text(R.id.tv_rank_name_2));
        assertEquals("15.4%", text(R.id.tv_rank_2));
        assertEquals("Notes", text(R.id.tv_rank_name_3));
        assertEquals("5.1%", text(R.id.tv_rank_3));
        int highlight = app.getResources().getColor(R.color.rank_height);
        // Only the first share gets the highlight colour.
        assertEquals(highlight, ((TextView) view(R.id.tv_rank_1)).getCurrentTextColor());
        assertFalse(highlight == ((TextView) view(R.id.tv_rank_2)).getCurrentTextColor());
    }

    @Test
    public void shortUsageDataPollsAgainAfterAPauseWithoutRepeatingApps() throws Exception {
        installApp("com.example.maps", "Maps Pro", 10103, 30);
        battery(76);
        startSaveTab();

        // One app is too few: the card keeps its spinner and does not read again at once.
        idleRealTime(1500);
        // INVISIBLE rather than GONE, so the card keeps its space while the spinner shows.
        assertEquals(View.INVISIBLE, view(R.id.ll_rank).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_probar).getVisibility());

        installApp("com.example.video", "Video Player", 10102, 60);
        installApp("com.example.notes", "Notes", 10104, 10);
        // Three seconds of looper time let the next poll run, and each app must then appear once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForRankRows();
        assertEquals("Video Player", text(R.id.tv_rank_name_1));
        assertEquals("Maps Pro", text(R.id.tv_rank_name_2));
        assertEquals("Notes", text(R.id.tv_rank_name_3));
        // This is 60 of the 100 minutes now on record.
        assertEquals("60.0%", text(R.id.tv_rank_1));
    }

    @Test
    public void rankCardOpensTheRankTab() {
        battery(76);
        startSaveTab();

        view(R.id.ll_battery_rank).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // MainActivity is singleTask: the running one comes back to the front.
        controller.pause().newIntent(intent).resume();
        // Page 4 with radio4 checked is the rank tab.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager1)).getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.radio4)).isChecked());
    }

    // ---- today's chart --------------------------------------------------------------------

    @Test
    public void chartShowsTodaysReadingsAndWipesAnOlderDay() throws Exception {
        // This is the database the app keeps its readings in; the test writes rows to it directly.
        DbManager db = DbManager.create(app, "AIOBattery");
        String today = DateUtils.getChangeDateFormat(new Date());
        db.save(reading(0, "90", today));
        db.save(reading(3, "75", today));
        battery(76);
        startSaveTab();

        String[] data = ((ChartView) view(R.id.chartview)).getData();
        // 25 slots indexed by each reading's time. A slot with no reading is null or empty.
        assertEquals(25, data.length);
        assertEquals("90", data[0]);
        assertEquals("75", data[3]);
        assertTrue(data[1] == null || data[1].isEmpty());
        controller.pause().stop().destroy();

        // A row from an earlier day. On the next start every slot is empty and the table is wiped,
        // including today's rows.
        db.save(reading(4, "70", "2000-01-01"));
        startSaveTab();
        data = ((ChartView) view(R.id.chartview)).getData();
        for (String slot : data) {
            assertEquals("", slot);
        }
        assertTrue(db.findAll(CurrentPower.class).isEmpty());
    }

    @Test
    public void batteryServiceBroadcastRefreshesTheChart() throws Exception {
        battery(76);
        startSaveTab();
        // Slot 2 starts empty, so only the refresh can fill it.
        assertEquals("", ((ChartView) view(R.id.chartview)).getData()[2]);

        // What service/BatteryInfoService1.setData does at 02:00: save the row, then announce it.
        String today = DateUtils.getChangeDateFormat(new Date());
        DbManager.create(app, "AIOBattery").save(reading(2, "81", today));
        app.sendBroadcast(new Intent("com.yaohao.chartview"));
        // The receiver runs on the main looper, so idling delivers the broadcast.
        ShadowLooper.idleMainLooper();

        assertEquals("81", ((ChartView) view(R.id.chartview)).getData()[2]);
    }

    // ---- optimize --------------------------------------------------------------------------

    @Test
    public void guideShowsUntilTappedThenStaysHiddenForADay() {
        battery(76);
        startSaveTab();
        View guide = view(R.id.rl_lasen_dianji);
        assertEquals(View.VISIBLE, guide.getVisibility());

        guide.performClick();
        // The guide is hidden only once its animation ends, so the test plays the animation
        // through.
        finishAnimation(guide);
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(SavePowerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A new MainActivity on the same day keeps the guide hidden.
        controller.pause().stop().destroy();
        startSaveTab();
        assertEquals(View.GONE, view(R.id.rl_lasen_dianji).getVisibility());
    }

    @Test
    public void optimizeWithoutUsageAccessAsksForItThenContinuesOnReturn() {
        usageAccess(AppOpsManager.MODE_IGNORED);
        battery(76);
        startSaveTab();

        tapRipple(view(R.id.bt_optimize), 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Version5Dialog);
        assertTrue(dialog.isShowing());
        // No optimize screen yet: the dialog has to come first.
        assertNull(shadowOf(main).getNextStartedActivity());

        dialog.findViewById(R.id.bt_gotit1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());

        // The user grants access in the settings screen and comes back.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        // Back from settings with access granted, the optimize step carries on and starts
        // SavePowerActivity.
        assertEquals(SavePowerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        // This happens only once: a later resume starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void optimizeInsideTheSavePowerWindowShowsTheOptimizedScreen() {
        // Far-future times keep the guide hidden and the save-power window open for the whole
        // test.
        DisplaySettings.setOptimizeTime(app, Long.MAX_VALUE / 2); // guide already seen
        DisplaySettings.setOptimizeEndTime(app, Long.MAX_VALUE / 2);
        battery(76);
        startSaveTab();
        assertEquals(View.GONE, view(R.id.rl_lasen_dianji).getVisibility());

        tapRipple(view(R.id.bt_optimize), 100);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OptimizedActivity.class.getName(), intent.getComponent().getClassName());

        OptimizedActivity optimized = Robolectric.buildActivity(OptimizedActivity.class, intent).setup().get();
        assertEquals("07", textIn(optimized.findViewById(R.id.tv_time_h1)));
        // The optimized screen shows 07:49, the headline time for a 76% battery.
        assertEquals("49", textIn(optimized.findViewById(R.id.tv_time_m1)));
        tapRipple(optimized.findViewById(R.id.iv_back111), 100);
        assertTrue(optimized.isFinishing());
    }

    // ---- quick toggles ---------------------------------------------------------------------

    @Test
    public void wifiAndBluetoothTogglesSwitchTheRadios() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The radios start opposite, wifi on and Bluetooth off, so each toggle is seen in both
        // directions.
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);
        battery(76);
        startSaveTab();
        assertIcon(R.id.wifi, R.drawable.wifi_on);
        assertIcon(R.id.lanya, R.drawable.bluetooth_off);

        view(R.id.wifi).performClick();
        assertEquals(WifiManager.WIFI_STATE_DISABLED, wifi.getWifiState());
        assertIcon(R.id.wifi, R.drawable.wifi_off);
        view(R.id.wifi).performClick();
        assertEquals(WifiManager.WIFI_STATE_ENABLED, wifi.getWifiState());
        assertIcon(R.id.wifi, R.drawable.wifi_on);

        view(R.id.lanya).performClick();
        assertEquals(BluetoothAdapter.STATE_ON, bluetooth.getState());
        assertIcon(R.id.lanya, R.drawable.bluetooth_on);
        view(R.id.lanya).performClick();
        assertEquals(BluetoothAdapter.STATE_OFF, bluetooth.getState());
        assertIcon(R.id.lanya, R.drawable.bluetooth_off);
    }

    @Test
    public void brightnessButtonCyclesQuarterHalfFullAuto() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        // A manual brightness of 30 shows the 25% icon. The first click moves it to 64, so the
        // icon stays the same.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 30);
        battery(76);
        startSaveTab();
        assertIcon(R.id.liangdu, R.drawable.light_25percent);

        // Steps out of 255: 64 (about a quarter), 127 (about half), 255, then automatic mode at
        // 255, and back to 64.
        clickBrightness(64, 0, R.drawable.light_25percent);
        clickBrightness(127, 0, R.drawable.light_50percent);
        clickBrightness(255, 0, R.drawable.light_100percent);
        clickBrightness(255, 1, R.drawable.light_auto);
        clickBrightness(64, 0, R.drawable.light_25percent);
    }

    @Test
    public void screenTimeoutButtonCyclesThroughEveryStep() {
        // 5 minutes, a common default, is one of the steps and moves on like the others.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60000);
        battery(76);
        startSaveTab();
        assertIcon(R.id.shiju, R.drawable.timeout_5m);

        // The cycle runs 5 m, 10 m, 15 s, 30 s, 1 m, 2 m and back to 5 m, with a toast naming each
        // step.
        clickTimeout(10 * 60000, R.drawable.timeout_10m, R.string.screen_10m);
        clickTimeout(15000, R.drawable.timeout_15s, R.string.screen_15s);
        clickTimeout(30000, R.drawable.timeout_30s, R.string.screen_30s);
        clickTimeout(60000, R.drawable.timeout_1m, R.string.screen_1m);
        clickTimeout(2 * 60000, R.drawable.timeout_2m, R.string.screen_2m);
        clickTimeout(5 * 60000, R.drawable.timeout_5m, R.string.screen_5m);

        // A device left at 30 minutes joins the cycle at its start.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30 * 60000);
        clickTimeout(15000, R.drawable.timeout_15s, R.string.screen_15s);
    }

    @Test
    public void brightnessAndTimeoutWithoutWriteSettingsAskForTheGrant() {
        // Without the grant, both buttons only send the user to this package's grant screen, and
        // neither setting changes.
        grantWriteSettings(false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 30);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        battery(76);
        startSaveTab();

        for (int id : new int[]{R.id.liangdu, R.id.shiju}) {
            view(id).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
            assertEquals("package:com.cyroria.batterysaver", intent.getDataString());
        }
        // A default of -1 tells a missing value apart from a written one.
        assertEquals(30, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    @Test
    public void vibrateButtonAlternatesFullRingAndVibrate() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A ring volume of 0 shows the vibrate-on icon.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        battery(76);
        startSaveTab();
        assertIcon(R.id.zhengdong, R.drawable.vibrate_on);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);

        // Clicks alternate between ringing at full volume and vibrate mode.
        view(R.id.zhengdong).performClick();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertIcon(R.id.zhengdong, R.drawable.vibrate_off);
        view(R.id.zhengdong).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertIcon(R.id.zhengdong, R.drawable.vibrate_on);
        // With the ring volume set to 1 from outside, the next click still goes to full volume.
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        view(R.id.zhengdong).performClick();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertIcon(R.id.zhengdong, R.drawable.vibrate_off);
    }

    // ---- more-menu --------------------------------------------------------------------------

    @Test
    public void moreMenuRatesMailsSharesOpensSettingsAndShowsVersion() {
        battery(76);
        startSaveTab();

        Intent rate = clickMenuItem(R.id.rl_comment);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.cyroria.batterysaver", rate.getDataString());

        // Mail and share go through a chooser; the real intent is its EXTRA_INTENT.
        Intent mail = clickMenuItem(R.id.rl_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@apps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Intent share = clickMenuItem(R.id.rl_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("http://play.google.com/store/apps/details?id=com.cyroria.batterysaver"));

        // The version item starts no screen and shows a dialog instead.
        assertNull(clickMenuItem(R.id.rl_versions));
        Dialog version = ShadowDialog.getLatestDialog();
        assertTrue(version instanceof MaterialDialog);
        assertTrue(textsIn(version.getWindow().getDecorView()).contains("Current version is 1.0"));

        Intent settings = clickMenuItem(R.id.rl_setting);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The popup is closed after an item is picked.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    // ---- ad slot and gift box -----------------------------------------------------------------

    @Test
    public void adSlotStaysEmptyAndGiftBoxOpensItsDialogAndComesBack() {
        battery(76);
        startSaveTab();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time let the delayed loads finish before the slot and the gift
        // box are checked.
        assertEquals(View.GONE, view(R.id.fl_junk_admob).getVisibility());
        assertGiftBoxReady();

        view(R.id.liwuhe_ad_fl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogLiwuhe);
        assertTrue(dialog.isShowing());
        // While its dialog shows, the gift box is INVISIBLE.
        assertEquals(View.INVISIBLE, view(R.id.liwuhe_ad_fl).getVisibility());
        String promoted = textIn(dialog.findViewById(R.id.exit_gg_title));
        dialog.findViewById(R.id.go_tv).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        // The promoted app can be either of two, so the expected store link follows the dialog's
        // title.
        assertEquals(promoted.equals("AIO Cleaner") ? "market://details?id=com.example.cleaner"
                : "market://details?id=com.example.caller", store.getDataString());

        controller.pause().resume();
        // Resuming reloads the gift box: the spinner shows again until 3 s of looper time have
        // passed.
        assertEquals(View.VISIBLE, view(R.id.av_loading).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertGiftBoxReady();
    }

    // ---- helpers ---------------------------------------------------------------------------

    private void startSaveTab() {
        controller = startMain();
        main = controller.get();
        tab = tabView(main, 0);
    }

    private View view(int id) {
        return tab.findViewById(id);
    }

    private String text(int id) {
        return textIn(view(id));
    }

    private static String textIn(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The device's sticky battery broadcast, before a screen starts. */
    private void battery(int level) {
        sendBattery(fullBatteryReading(level, BatteryManager.BATTERY_HEALTH_GOOD));
    }

    /** A new battery level while the screen is showing. */
    private void liveBattery(int level) {
        sendBatteryAndIdle(fullBatteryReading(level, BatteryManager.BATTERY_HEALTH_GOOD));
    }

    private void assertEstimates(String call, String wifi, String music, String movies, String plane) {
        assertEquals(call, text(R.id.call_h) + ":" + text(R.id.call_m));
        assertEquals(wifi, text(R.id.wifi_h) + ":" + text(R.id.wifi_m));
        assertEquals(music, text(R.id.music_h) + ":" + text(R.id.music_m));
        assertEquals(movies, text(R.id.movies_h) + ":" + text(R.id.movies_m));
        assertEquals(plane, text(R.id.plane_h) + ":" + text(R.id.plane_m));
    }

    private void assertIcon(int viewId, int drawableId) {
        assertEquals(drawableId, shadowOf(view(viewId).getBackground()).getCreatedFromResId());
    }

    /** An installed app with its own uid that was in the foreground for the given minutes today. */
    private void installApp(String packageName, String label, int uid, int minutes) {
        installPackage(packageName, label, 0, uid);
        // An interval from 0 to half of Long.MAX_VALUE covers any current time. minutes * 60000L
        // is computed in long.
        addDailyUsage(packageName, 0, Long.MAX_VALUE / 2, minutes * 60000L);
    }

    /** The card reads the stats on a worker thread; wait (bounded) for its rows. */
    private void waitForRankRows() {
        // At most 100 rounds of 50 ms, about 5 s of real time, because the rows come from a worker
        // thread.
        for (int i = 0; i < 100 && view(R.id.ll_rank).getVisibility() != View.VISIBLE; i++) {
            idleRealTime(50);
        }
        assertEquals(View.VISIBLE, view(R.id.ll_rank).getVisibility());
    }

    private static void idleRealTime(long millis) {
        // This waits in real time, in nanoseconds, because worker threads do not follow the
        // looper's fake clock.
        long end = System.nanoTime() + millis * 1000000L;
        while (System.nanoTime() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private static CurrentPower reading(int slot, String level, String day) {
        CurrentPower power = new CurrentPower();
        // The slot is the reading's index in the chart's data array.
        power.setTime(slot);
        power.setPower(level);
        power.setDateTime(day);
        return power;
    }

    private void usageAccess(int mode) {
        setAppOp(AppOpsManager.OPSTR_GET_USAGE_STATS, mode);
    }

    private void clickBrightness(int brightness, int mode, int icon) {
        view(R.id.liangdu).performClick();
        assertEquals(brightness, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(mode, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertIcon(R.id.liangdu, icon);
    }

    private void clickTimeout(int millis, int icon, int toast) {
        view(R.id.shiju).performClick();
        assertEquals(millis, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertIcon(R.id.shiju, icon);
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the more-menu and picks an item; returns the screen it started, if any. */
    private Intent clickMenuItem(int id) {
        // The more-menu is opened again for each item.
        tapRipple(view(R.id.setwallpaper), 100);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tapRipple(popup.getContentView().findViewById(id), 100);
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertGiftBoxReady() {
        assertEquals(View.GONE, view(R.id.av_loading).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.liwuhe_ad_fl).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rv_liwu_count).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_liwu_count).getVisibility());
        int count = Integer.parseInt(text(R.id.tv_liwu_count));
        // Any count from 1 to 4 is accepted.
        assertTrue(count >= 1 && count <= 4);
    }

    /** Plays a view animation to its end, as the frames of a device would. */
    private static void finishAnimation(View view) {
        Animation animation = view.getAnimation();
        long start = AnimationUtils.currentAnimationTimeMillis();
        // The first call fixes the start time, and the second falls past the end, so the animation
        // finishes and its end listener runs. Idling then runs what the listener posted.
        animation.getTransformation(start, new Transformation());
        animation.getTransformation(start + animation.computeDurationHint() + 1, new Transformation());
        ShadowLooper.idleMainLooper();
    }

    private static List<String> drawnTexts(View view) {
        final List<String> texts = new ArrayList<String>();
        // The bitmap only backs the canvas. Calls to drawText(String, float, float, Paint) are
        // recorded instead of drawn, and other drawText overloads are not caught.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        view.draw(canvas);
        return texts;
    }

    private static List<String> textsIn(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth first, so texts come in view order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsIn(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
