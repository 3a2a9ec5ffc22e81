/*
 * Drives the battery-saver home screen. It listens for battery broadcasts to fill a charge ring
 * and fixed tables of remaining-time figures, reads per-app energy usage on a worker thread to
 * show the top three apps, and redraws a 25-slot chart from a local database. It also offers
 * toggles for Wi-Fi, Bluetooth, screen timeout, brightness and ringer. onCreateView wires this up
 * in a fixed order: ads and dialogs first, then the rank views and mCounterService before setData
 * starts, then the database and data array before setChartView, then the other views before the
 * receivers are registered. The usage thread hands its result to the main thread through handler
 * message 500, which reschedules a read through 501 while fewer than three apps qualify.
 */
package com.cyroria.batterysaver.fragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.BatteryDetailsActivity;
import com.cyroria.batterysaver.activity.OptimizedActivity;
import com.cyroria.batterysaver.activity.SavePowerActivity;
import com.cyroria.batterysaver.activity.SettingActivity;
import com.cyroria.batterysaver.application.OBS;
import com.cyroria.batterysaver.dialog.DialogLiwuhe;
import com.cyroria.batterysaver.dialog.Version5Dialog;
import com.cyroria.batterysaver.dialog.Version5Dialog3;
import com.cyroria.batterysaver.dialog.Version5DialogTwo;
import com.cyroria.batterysaver.entity.Bean;
import com.cyroria.batterysaver.entity.CurrentPower;
import com.cyroria.batterysaver.indicator.AVLoadingIndicatorView;
import com.cyroria.batterysaver.util.AdUtil;
import com.cyroria.batterysaver.util.DateUtils;
import com.cyroria.batterysaver.util.DensityUtil;
import com.cyroria.batterysaver.util.FBAdTool;
import com.cyroria.batterysaver.util.LightnessControl;
import com.cyroria.batterysaver.util.PermissionUtil;
import com.cyroria.batterysaver.util.PhoneVersion;
import com.cyroria.batterysaver.util.ShowGooglePlay;
import com.cyroria.batterysaver.util.Utils;
import com.cyroria.batterysaver.view.ChartView;
import com.cyroria.batterysaver.view.CircleImageView;
import com.cyroria.batterysaver.view.RoundProgressBar;
import com.dbhelper.core.DbManager;
import com.dbhelper.core.exception.DbException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.garnorio.material.dialog.MaterialDialog;
import com.garnorio.material.widget.LFrameLayout;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import vn.brilazo.obs.andriod.batterystats2.service.UsageInfo;
import vn.brilazo.obs.andriod.batterystats2.util.UidInfo;

/**
 * Implements OnClickListener itself, so a single onClick switch serves the quick toggles, the
 * guide overlay, the gift frame, the rank row and the popup menu entries. The charge rings, the
 * details row and the dialogs use their own anonymous listeners instead.
 */
public class SaveFragment extends Fragment implements OnClickListener {
    private AVLoadingIndicatorView av_loading;
    /**
     * Minimum share, in percent of the summed energy, that an app needs to enter the rank list in
     * setData; 0.1 means one thousandth of the total.
     */
    private final static double HIDE_UID_THRESHOLD = 0.1;
    private LayoutInflater inflater;
    /**
     * Holds the dialog most recently created by the liwuhe_ad_fl click; gift_listener and
     * gift_listener1 dismiss whatever instance is stored here when they fire.
     */
    private DialogLiwuhe dialogLiwuhe;
    /**
     * Scale from the last battery broadcast, 100 when the extra is missing; onBatteryInfoReceiver
     * divides by it to turn the raw level into a percentage.
     */
    protected int intScale;
    /**
     * Permission explanation dialog shown by optimize; its buttons go to sajinDialogListener.
     */
    private Version5Dialog version5Dialog;
    private Version5DialogTwo version5Dialog2;
    /**
     * Second dialog shown over the usage-access settings screen; onCreateView gives it an overlay
     * window type so it can appear above another activity.
     */
    private Version5Dialog3 version5Dialog3;
    /**
     * Null on devices without Bluetooth; both the lanya click case and the initial icon setup test
     * for that.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private CircleImageView save_gift_ad_circle;
    private ConnectivityManager cm;
    private TelephonyManager telephonyManager;
    private Button wifi, shiju, liangdu, zhengdong, lanya;
    private LImageButton optimize;
    private LImageButton bt_More;
    private ImageButton bt_Shangdian;
    private WifiManager wm;
    /**
     * Ring stream volume read once in onCreateView; it only chooses the starting ringer icon.
     */
    private int current;
    /**
     * Ring stream maximum read once in onCreateView; the ringer toggle restores the ring volume to
     * this value when it leaves vibrate mode.
     */
    private int max;
    private AudioManager mAudioManager;
    private ChartView cv;
    /**
     * Band thresholds for the remaining-time tables: 49 even values falling from 98 to 2, so
     * battery[i] equals 98 - 2i, battery[0] is the top band and battery[48] the lowest.
     */
    private int[] battery = new int[]{98, 96, 94, 92, 90, 88, 86, 84, 82, 80, 78, 76, 74, 72, 70, 68, 66, 64, 62, 60, 58, 56, 54, 52, 50, 48, 46, 44, 42, 40, 38, 36, 34, 32, 30, 28, 26, 24, 22, 20, 18, 16, 14, 12, 10, 8, 6, 4, 2};
    /**
     * Popup menu rebuilt by showPopuWindow on every tap of the more button; the rl_setting case
     * dismisses it.
     */
    private PopupWindow mWindow;
    private LinearLayout llDetails;
    private RoundProgressBar rp, rp_20, rp_50;
    /**
     * Progress value animated by the ring click threads. It is static, so all three rings and
     * every instance of this fragment share one counter.
     */
    private static int cont = 0;
    /**
     * Loop condition for the ring click threads, also static and shared; a thread sets it false
     * once cont reaches intLevel.
     */
    private static boolean flag = true;
    /**
     * Raw level from the latest battery broadcast. It picks which ring is visible, which row of
     * the scenario table applies, and where the ring count-up stops.
     */
    private int intLevel;
    private TextView tv_time_m, tv_time_h, tv_call_h, tv_call_m, tv_wifi_h, tv_wifi_m, tv_music_h, tv_music_m,
            tv_movies_h, tv_movies_m, tv_plane_h, tv_plane_m;
    private LinearLayout ll_banner;
    private TextView tv_liwu_count;
    private Bean bean;
    private String currentDate;
    /**
     * Chart values by slot, filled by setChartView; onCreateView allocates 25 slots before the
     * first call, and a slot left as an empty string marks missing data.
     */
    private String[] data;
    /**
     * Local database opened in onCreateView under a fixed name; setChartView reads and clears the
     * CurrentPower table through it.
     */
    private DbManager db;
    /**
     * Ringer toggle state: 0 before the first tap, then alternating 1 (ring at max) and 2
     * (vibrate), as traced in the zhengdong case of onClick.
     */
    private int vibrateState = 0;

    private ImageView iv_rank_1, iv_rank_2, iv_rank_3;
    private TextView tv_rank_name_1, tv_rank_name_2, tv_rank_name_3;
    private TextView tv_power_1;
    private TextView tv_rank_1, tv_rank_2, tv_rank_3;
    private LinearLayout ll_pro, ll_rank, ll_rank_content;

    /**
     * Rows read from the CurrentPower table; setChartView replaces the list on every run, and sets
     * it to null after clearing the table.
     */
    private List<CurrentPower> listData = new ArrayList<CurrentPower>();
    /**
     * Rank candidates built by the usage thread in setData and read by handler message 500;
     * position 0 fills the first row, 1 the second and 2 the third.
     */
    private List<Bean> list = new ArrayList<Bean>();
    /**
     * Main-thread side of the rank list: message 500 shows the first three entries of list,
     * message 501 starts setData again. The no-argument constructor binds it to the looper of the
     * thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int WHAT = msg.what;
            // With fewer than three entries the rank rows stay hidden and the stats are read again
            // through setData a few seconds later (message 501). The three rows below are only
            // filled when list has at least three items.
            if (WHAT == 500) {
                // An empty list, whether from a failed read or because no app passed the filters
                // in setData, is handled like a short one: block hidden, retry in 3 seconds.
                if (list.size() == 0) {
                    ll_rank_content.setVisibility(View.INVISIBLE);
                    sendEmptyMessageDelayed(501, 3000);
                } else {
                    if (list.size() < 3) {
                        ll_rank_content.setVisibility(View.INVISIBLE);
                        sendEmptyMessageDelayed(501, 3000);
                    } else {
                        // Once three apps are present the progress placeholder is removed and the
                        // rank block is shown; a later 500 with a shorter list hides only the
                        // block, and ll_pro stays gone.
                        ll_pro.setVisibility(View.GONE);
                        ll_rank_content.setVisibility(View.VISIBLE);

                        Bean bean1 = list.get(0);
                        String text = bean1.getAppname();
                        StringBuffer sb = new StringBuffer();
                        // Names of 25 characters or more are cut to their first 15 characters plus
                        // an ellipsis, giving 18 characters; names of 15 to 24 characters are
                        // shown whole.
                        if (text.length() >= 25) {
                            sb.append(text.substring(0, 15)).append("...");
                            tv_rank_name_1.setText(sb);
                        } else {
                            tv_rank_name_1.setText(text);
                        }
                        bean1.getAppId();
                        iv_rank_1.setImageDrawable(bean1.getDrawable());
                        // Dividing by 1.0 at scale 1 with HALF_UP rounds the share to one decimal:
                        // 23.45 becomes 23.5 and 7.04 becomes 7.0, which then prints as "23.5%"
                        // and "7.0%".
                        double doubleValue1 = BigDecimal.valueOf(bean1.getPercent()).divide(BigDecimal.valueOf(1.0), 1, BigDecimal.ROUND_HALF_UP)
                                .doubleValue();
                        // Only the first row is recoloured, and only when its rounded share is
                        // above 20 percent. isAdded guards getResources, because the support
                        // Fragment throws there when it is not attached, and this message can
                        // arrive after detachment.
                        if (doubleValue1 > 20) {
                            if (isAdded()) {
                                tv_rank_name_1.setTextColor(getResources().getColor(R.color.rank_height));
                                tv_power_1.setTextColor(getResources().getColor(R.color.rank_height));
                                tv_rank_1.setTextColor(getResources().getColor(R.color.rank_height));
                            }
                        }
                        tv_rank_1.setText(doubleValue1 + "%");

                        // Second row, built with the same truncation and rounding rules as the
                        // first but never recoloured.
                        Bean bean2 = list.get(1);
                        String text2 = bean2.getAppname();
                        StringBuffer sb2 = new StringBuffer();

                        if (text2.length() >= 25) {
                            sb2.append(text2.substring(0, 15)).append("...");
                            tv_rank_name_2.setText(sb2);
                        } else {
                            tv_rank_name_2.setText(text2);
                        }

                        bean2.getAppId();
                        iv_rank_2.setImageDrawable(bean2.getDrawable());
                        double doubleValue2 = BigDecimal.valueOf(bean2.getPercent()).divide(BigDecimal.valueOf(1.0), 1, BigDecimal.ROUND_HALF_UP)
                                .doubleValue();
                        tv_rank_2.setText(doubleValue2 + "%");

                        // Third row, same rules again; list.get(2) is safe here because this
                        // branch is reached only when list holds at least three entries.
                        Bean bean3 = list.get(2);
                        String text3 = bean3.getAppname();
                        StringBuffer sb3 = new StringBuffer();

                        if (text3.length() >= 25) {
                            sb3.append(text3.substring(0, 15)).append("...");
                            tv_rank_name_3.setText(sb3);
                        } else {
                            tv_rank_name_3.setText(text3);
                        }

                        iv_rank_3.setImageDrawable(bean3.getDrawable());
                        double doubleValue3 = BigDecimal.valueOf(bean3.getPercent()).divide(BigDecimal.valueOf(1.0), 1, BigDecimal.ROUND_HALF_UP)
                                .doubleValue();
                        tv_rank_3.setText(doubleValue3 + "%");

                    }

                }

            } else if (WHAT == 501) {
                // Starts another background read. Each 501 is posted 3 seconds after a 500 that
                // found fewer than three apps, so reads repeat for as long as the list stays
                // short.
                setData();
            }
        }
    };

    /**
     * Handles ACTION_BATTERY_CHANGED, registered in onCreateView. That broadcast is sticky, so the
     * current battery state is delivered right after registration and the views fill without
     * waiting for a change.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("ResourceAsColor")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Level defaults to 0 and scale to 100 when the extras are missing, which puts the
                // screen in its lowest band.
                intLevel = intent.getIntExtra("level", 0);
                intScale = intent.getIntExtra("scale", 100);
                // 电压
                OBS.dian_ya = (intent.getIntExtra("voltage", 0));
                // 温度
                OBS.wen_du = (intent.getIntExtra("temperature", 0));
                // 健康
                int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
                // Maps BatteryManager health codes to English labels; any code not listed, such as
                // COLD or UNKNOWN, ends as "Unknown".
                String strhealth;
                if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
                    strhealth = "Good";
                } else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                    strhealth = "Over Heat";
                } else if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
                    strhealth = "Dead";
                } else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                    strhealth = "Over Voltage";
                } else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                    strhealth = "Unspecified Failure";
                } else {
                    strhealth = "Unknown";
                }
                // The label goes into a static field on OBS next to voltage, temperature and
                // technology, so the values outlive this call. Voltage arrives in millivolts and
                // temperature in tenths of a degree Celsius, as the framework reports them.
                OBS.jian_kang = strhealth;
                // 工艺
                String strTechnology = intent.getStringExtra("technology");
                // getStringExtra returns null when the extra is absent, so gong_yi can be null
                // after this assignment.
                OBS.gong_yi = strTechnology;
                // 电量>=0
                if (intLevel >= 0) {
                    // The three checks run in rising order and each later match overrides the
                    // earlier one, so for any level of 0 or more exactly one ring is visible:
                    // rp_20 below 20, rp_50 from 20 to 49, rp from 50. For level 35 only the first
                    // two match, leaving rp_50.
                    rp.setVisibility(View.GONE);
                    rp_50.setVisibility(View.GONE);
                    rp_20.setVisibility(View.VISIBLE);
                }

                // 电量>=20
                if (intLevel >= 20) {
                    rp.setVisibility(View.GONE);
                    rp_50.setVisibility(View.VISIBLE);
                    rp_20.setVisibility(View.GONE);
                }
                // 电量>=50
                if (intLevel >= 50) {
                    rp.setVisibility(View.VISIBLE);
                    rp_50.setVisibility(View.GONE);
                    rp_20.setVisibility(View.GONE);
                }
                // Sets all three rings' progress and the general remaining-time pair from the same
                // reading before the scenario table below runs.
                onBatteryInfoReceiver(intLevel, intScale);
                // Scenario table for calls, Wi-Fi, music, video and flight mode. Checks rise from
                // battery[48] (2) to battery[0] (98) and every match overwrites all ten strings,
                // so the highest threshold not above intLevel wins: for level 57, battery[21] = 56
                // is the last match and calls read 06:01. It compares the raw level, not a
                // percentage. Levels below 2 leave the old text.
                if (intLevel >= battery[48]) {
                    tv_call_h.setText("00");
                    tv_call_m.setText("12");
                    tv_wifi_h.setText("00");
                    tv_wifi_m.setText("10");
                    tv_music_h.setText("00");
                    tv_music_m.setText("13");
                    tv_movies_h.setText("00");
                    tv_movies_m.setText("05");
                    tv_plane_h.setText("00");
                    tv_plane_m.setText("30");
                }
                if (intLevel >= battery[47]) {
                    tv_call_h.setText("00");
                    tv_call_m.setText("24");
                    tv_wifi_h.setText("00");
                    tv_wifi_m.setText("27");
                    tv_music_h.setText("00");
                    tv_music_m.setText("19");
                    tv_movies_h.setText("00");
                    tv_movies_m.setText("11");
                    tv_plane_h.setText("00");
                    tv_plane_m.setText("45");
                }
                if (intLevel >= battery[46]) {
                    tv_call_h.setText("00");
                    tv_call_m.setText("35");
                    tv_wifi_h.setText("00");
                    tv_wifi_m.setText("32");
                    tv_music_h.setText("00");
                    tv_music_m.setText("21");
                    tv_movies_h.setText("00");
                    tv_movies_m.setText("13");
                    tv_plane_h.setText("00");
                    tv_plane_m.setText("51");
                }
                if (intLevel >= battery[45]) {
                    tv_call_h.setText("00");
                    tv_call_m.setText("45");
                    tv_wifi_h.setText("00");
                    tv_wifi_m.setText("44");
                    tv_music_h.setText("00");
                    tv_music_m.setText("30");
                    tv_movies_h.setText("00");
                    tv_movies_m.setText("14");
                    tv_plane_h.setText("00");
                    tv_plane_m.setText("59");
                }
                if (intLevel >= battery[44]) {
                    tv_call_h.setText("01");
                    tv_call_m.setText("00");
                    tv_wifi_h.setText("01");
                    tv_wifi_m.setText("00");
                    tv_music_h.setText("00");
                    tv_music_m.setText("51");
                    tv_movies_h.setText("00");
                    tv_movies_m.setText("32");
                    tv_plane_h.setText("01");
                    tv_plane_m.setText("12");
                }
                if (intLevel >= battery[43]) {
                    tv_call_h.setText("01");
                    tv_call_m.setText("08");
                    tv_wifi_h.setText("01");
                    tv_wifi_m.setText("11");
                    tv_music_h.setText("01");
                    tv_music_m.setText("04");
                    tv_movies_h.setText("00");
                    tv_movies_m.setText("44");
                    tv_plane_h.setText("01");
                    tv_plane_m.setText("22");
                }
                if (intLevel >= battery[42]) {
                    tv_call_h.setText("01");
                    tv_call_m.setText("16");
                    tv_wifi_h.setText("01");
                    tv_wifi_m.setText("27");
                    tv_music_h.setText("01");
                    tv_music_m.setText("11");
                    tv_movies_h.setText("01");
                    tv_movies_m.setText("01");
                    tv_plane_h.setText("01");
                    tv_plane_m.setText("42");
                }
                if (intLevel >= battery[41]) {
                    tv_call_h.setText("01");
                    tv_call_m.setText("28");
                    tv_wifi_h.setText("01");
                    tv_wifi_m.setText("31");
                    tv_music_h.setText("01");
                    tv_music_m.setText("24");
                    tv_movies_h.setText("01");
                    tv_movies_m.setText("09");
                    tv_plane_h.setText("01");
                    tv_plane_m.setText("50");
                }
                if (intLevel >= battery[40]) {
                    tv_call_h.setText("01");
                    tv_call_m.setText("46");
                    tv_wifi_h.setText("01");
                    tv_wifi_m.setText("43");
                    tv_music_h.setText("01");
                    tv_music_m.setText("31");
                    tv_movies_h.setText("01");
                    tv_movies_m.setText("21");
                    tv_plane_h.setText("02");
                    tv_plane_m.setText("00");
                }
                if (intLevel >= battery[39]) {
                    tv_call_h.setText("02");
                    tv_call_m.setText("00");
                    tv_wifi_h.setText("02");
                    tv_wifi_m.setText("00");
                    tv_music_h.setText("01");
                    tv_music_m.setText("41");
                    tv_movies_h.setText("01");
                    tv_movies_m.setText("30");
                    tv_plane_h.setText("02");
                    tv_plane_m.setText("11");
                }
                if (intLevel >= battery[38]) {
                    tv_call_h.setText("02");
                    tv_call_m.setText("07");
                    tv_wifi_h.setText("02");
                    tv_wifi_m.setText("13");
                    tv_music_h.setText("02");
                    tv_music_m.setText("00");
                    tv_movies_h.setText("01");
                    tv_movies_m.setText("45");
                    tv_plane_h.setText("02");
                    tv_plane_m.setText("15");
                }
                if (intLevel >= battery[37]) {
                    tv_call_h.setText("02");
                    tv_call_m.setText("11");
                    tv_wifi_h.setText("02");
                    tv_wifi_m.setText("25");
                    tv_music_h.setText("02");
                    tv_music_m.setText("11");
                    tv_movies_h.setText("02");
                    tv_movies_m.setText("05");
                    tv_plane_h.setText("02");
                    tv_plane_m.setText("30");
                }
                if (intLevel >= battery[36]) {
                    tv_call_h.setText("02");
                    tv_call_m.setText("23");
                    tv_wifi_h.setText("02");
                    tv_wifi_m.setText("44");
                    tv_music_h.setText("02");
                    tv_music_m.setText("22");
                    tv_movies_h.setText("02");
                    tv_movies_m.setText("14");
                    tv_plane_h.setText("02");
                    tv_plane_m.setText("46");
                }
                if (intLevel >= battery[35]) {
                    tv_call_h.setText("03");
                    tv_call_m.setText("01");
                    tv_wifi_h.setText("03");
                    tv_wifi_m.setText("01");
                    tv_music_h.setText("02");
                    tv_music_m.setText("43");
                    tv_movies_h.setText("02");
                    tv_movies_m.setText("35");
                    tv_plane_h.setText("02");
                    tv_plane_m.setText("55");
                }
                if (intLevel >= battery[34]) {
                    tv_call_h.setText("03");
                    tv_call_m.setText("12");
                    tv_wifi_h.setText("03");
                    tv_wifi_m.setText("11");
                    tv_music_h.setText("02");
                    tv_music_m.setText("52");
                    tv_movies_h.setText("02");
                    tv_movies_m.setText("49");
                    tv_plane_h.setText("02");
                    tv_plane_m.setText("59");
                }
                if (intLevel >= battery[33]) {
                    tv_call_h.setText("03");
                    tv_call_m.setText("17");
                    tv_wifi_h.setText("03");
                    tv_wifi_m.setText("22");
                    tv_music_h.setText("03");
                    tv_music_m.setText("10");
                    tv_movies_h.setText("03");
                    tv_movies_m.setText("00");
                    tv_plane_h.setText("03");
                    tv_plane_m.setText("13");
                }
                if (intLevel >= battery[32]) {
                    tv_call_h.setText("03");
                    tv_call_m.setText("28");
                    tv_wifi_h.setText("03");
                    tv_wifi_m.setText("31");
                    tv_music_h.setText("03");
                    tv_music_m.setText("14");
                    tv_movies_h.setText("03");
                    tv_movies_m.setText("05");
                    tv_plane_h.setText("03");
                    tv_plane_m.setText("44");
                }
                if (intLevel >= battery[31]) {
                    tv_call_h.setText("03");
                    tv_call_m.setText("34");
                    tv_wifi_h.setText("03");
                    tv_wifi_m.setText("42");
                    tv_music_h.setText("03");
                    tv_music_m.setText("22");
                    tv_movies_h.setText("03");
                    tv_movies_m.setText("14");
                    tv_plane_h.setText("03");
                    tv_plane_m.setText("53");
                }
                if (intLevel >= battery[30]) {
                    tv_call_h.setText("04");
                    tv_call_m.setText("01");
                    tv_wifi_h.setText("04");
                    tv_wifi_m.setText("03");
                    tv_music_h.setText("03");
                    tv_music_m.setText("41");
                    tv_movies_h.setText("03");
                    tv_movies_m.setText("30");
                    tv_plane_h.setText("04");
                    tv_plane_m.setText("18");
                }
                if (intLevel >= battery[29]) {
                    tv_call_h.setText("04");
                    tv_call_m.setText("10");
                    tv_wifi_h.setText("04");
                    tv_wifi_m.setText("07");
                    tv_music_h.setText("03");
                    tv_music_m.setText("57");
                    tv_movies_h.setText("03");
                    tv_movies_m.setText("50");
                    tv_plane_h.setText("04");
                    tv_plane_m.setText("26");
                }
                if (intLevel >= battery[28]) {
                    tv_call_h.setText("04");
                    tv_call_m.setText("14");
                    tv_wifi_h.setText("04");
                    tv_wifi_m.setText("10");
                    tv_music_h.setText("04");
                    tv_music_m.setText("01");
                    tv_movies_h.setText("04");
                    tv_movies_m.setText("00");
                    tv_plane_h.setText("04");
                    tv_plane_m.setText("33");
                }
                if (intLevel >= battery[27]) {
                    tv_call_h.setText("04");
                    tv_call_m.setText("21");
                    tv_wifi_h.setText("04");
                    tv_wifi_m.setText("28");
                    tv_music_h.setText("04");
                    tv_music_m.setText("18");
                    tv_movies_h.setText("04");
                    tv_movies_m.setText("08");
                    tv_plane_h.setText("04");
                    tv_plane_m.setText("42");
                }
                if (intLevel >= battery[26]) {
                    tv_call_h.setText("04");
                    tv_call_m.setText("38");
                    tv_wifi_h.setText("04");
                    tv_wifi_m.setText("41");
                    tv_music_h.setText("04");
                    tv_music_m.setText("32");
                    tv_movies_h.setText("04");
                    tv_movies_m.setText("21");
                    tv_plane_h.setText("04");
                    tv_plane_m.setText("50");
                }
                // battery[25] is 48: from level 48 up to 49 this block is the last match, with
                // calls showing 05:02 and movies 04:41.
                if (intLevel >= battery[25]) {
                    tv_call_h.setText("05");
                    tv_call_m.setText("02");
                    tv_wifi_h.setText("05");
                    tv_wifi_m.setText("00");
                    tv_music_h.setText("04");
                    tv_music_m.setText("53");
                    tv_movies_h.setText("04");
                    tv_movies_m.setText("41");
                    tv_plane_h.setText("04");
                    tv_plane_m.setText("57");
                }
                if (intLevel >= battery[24]) {
                    tv_call_h.setText("05");
                    tv_call_m.setText("11");
                    tv_wifi_h.setText("05");
                    tv_wifi_m.setText("11");
                    tv_music_h.setText("05");
                    tv_music_m.setText("00");
                    tv_movies_h.setText("04");
                    tv_movies_m.setText("51");
                    tv_plane_h.setText("05");
                    tv_plane_m.setText("11");
                }
                if (intLevel >= battery[23]) {
                    tv_call_h.setText("05");
                    tv_call_m.setText("24");
                    tv_wifi_h.setText("05");
                    tv_wifi_m.setText("31");
                    tv_music_h.setText("05");
                    tv_music_m.setText("04");
                    tv_movies_h.setText("04");
                    tv_movies_m.setText("55");
                    tv_plane_h.setText("05");
                    tv_plane_m.setText("47");
                }
                if (intLevel >= battery[22]) {
                    tv_call_h.setText("05");
                    tv_call_m.setText("44");
                    tv_wifi_h.setText("05");
                    tv_wifi_m.setText("41");
                    tv_music_h.setText("05");
                    tv_music_m.setText("11");
                    tv_movies_h.setText("05");
                    tv_movies_m.setText("03");
                    tv_plane_h.setText("05");
                    tv_plane_m.setText("59");
                }
                if (intLevel >= battery[21]) {
                    tv_call_h.setText("06");
                    tv_call_m.setText("01");
                    tv_wifi_h.setText("06");
                    tv_wifi_m.setText("00");
                    tv_music_h.setText("05");
                    tv_music_m.setText("21");
                    tv_movies_h.setText("05");
                    tv_movies_m.setText("05");
                    tv_plane_h.setText("06");
                    tv_plane_m.setText("20");
                }
                if (intLevel >= battery[20]) {
                    tv_call_h.setText("06");
                    tv_call_m.setText("12");
                    tv_wifi_h.setText("06");
                    tv_wifi_m.setText("04");
                    tv_music_h.setText("05");
                    tv_music_m.setText("32");
                    tv_movies_h.setText("05");
                    tv_movies_m.setText("10");
                    tv_plane_h.setText("06");
                    tv_plane_m.setText("29");
                }
                if (intLevel >= battery[19]) {
                    tv_call_h.setText("06");
                    tv_call_m.setText("16");
                    tv_wifi_h.setText("06");
                    tv_wifi_m.setText("12");
                    tv_music_h.setText("05");
                    tv_music_m.setText("45");
                    tv_movies_h.setText("05");
                    tv_movies_m.setText("17");
                    tv_plane_h.setText("06");
                    tv_plane_m.setText("37");
                }
                if (intLevel >= battery[18]) {
                    tv_call_h.setText("06");
                    tv_call_m.setText("21");
                    tv_wifi_h.setText("06");
                    tv_wifi_m.setText("24");
                    tv_music_h.setText("05");
                    tv_music_m.setText("50");
                    tv_movies_h.setText("05");
                    tv_movies_m.setText("20");
                    tv_plane_h.setText("06");
                    tv_plane_m.setText("44");
                }
                if (intLevel >= battery[17]) {
                    tv_call_h.setText("06");
                    tv_call_m.setText("30");
                    tv_wifi_h.setText("06");
                    tv_wifi_m.setText("30");
                    tv_music_h.setText("05");
                    tv_music_m.setText("54");
                    tv_movies_h.setText("05");
                    tv_movies_m.setText("30");
                    tv_plane_h.setText("06");
                    tv_plane_m.setText("48");
                }
                if (intLevel >= battery[16]) {
                    tv_call_h.setText("06");
                    tv_call_m.setText("36");
                    tv_wifi_h.setText("06");
                    tv_wifi_m.setText("32");
                    tv_music_h.setText("06");
                    tv_music_m.setText("01");
                    tv_movies_h.setText("06");
                    tv_movies_m.setText("00");
                    tv_plane_h.setText("06");
                    tv_plane_m.setText("50");
                }
                if (intLevel >= battery[15]) {
                    tv_call_h.setText("06");
                    tv_call_m.setText("38");
                    tv_wifi_h.setText("07");
                    tv_wifi_m.setText("05");
                    tv_music_h.setText("06");
                    tv_music_m.setText("54");
                    tv_movies_h.setText("06");
                    tv_movies_m.setText("12");
                    tv_plane_h.setText("06");
                    tv_plane_m.setText("58");
                }
                if (intLevel >= battery[14]) {
                    tv_call_h.setText("07");
                    tv_call_m.setText("00");
                    tv_wifi_h.setText("07");
                    tv_wifi_m.setText("14");
                    tv_music_h.setText("07");
                    tv_music_m.setText("05");
                    tv_movies_h.setText("06");
                    tv_movies_m.setText("16");
                    tv_plane_h.setText("07");
                    tv_plane_m.setText("15");
                }
                if (intLevel >= battery[13]) {
                    tv_call_h.setText("07");
                    tv_call_m.setText("11");
                    tv_wifi_h.setText("07");
                    tv_wifi_m.setText("22");
                    tv_music_h.setText("07");
                    tv_music_m.setText("08");
                    tv_movies_h.setText("06");
                    tv_movies_m.setText("22");
                    tv_plane_h.setText("07");
                    tv_plane_m.setText("23");
                }
                if (intLevel >= battery[12]) {
                    tv_call_h.setText("07");
                    tv_call_m.setText("15");
                    tv_wifi_h.setText("07");
                    tv_wifi_m.setText("32");
                    tv_music_h.setText("07");
                    tv_music_m.setText("11");
                    tv_movies_h.setText("06");
                    tv_movies_m.setText("24");
                    tv_plane_h.setText("07");
                    tv_plane_m.setText("44");
                }
                if (intLevel >= battery[11]) {
                    tv_call_h.setText("07");
                    tv_call_m.setText("31");
                    tv_wifi_h.setText("07");
                    tv_wifi_m.setText("41");
                    tv_music_h.setText("07");
                    tv_music_m.setText("21");
                    tv_movies_h.setText("06");
                    tv_movies_m.setText("30");
                    tv_plane_h.setText("07");
                    tv_plane_m.setText("47");
                }
                if (intLevel >= battery[10]) {
                    tv_call_h.setText("07");
                    tv_call_m.setText("42");
                    tv_wifi_h.setText("07");
                    tv_wifi_m.setText("50");
                    tv_music_h.setText("07");
                    tv_music_m.setText("31");
                    tv_movies_h.setText("06");
                    tv_movies_m.setText("37");
                    tv_plane_h.setText("07");
                    tv_plane_m.setText("50");
                }
                if (intLevel >= battery[9]) {
                    tv_call_h.setText("07");
                    tv_call_m.setText("46");
                    tv_wifi_h.setText("08");
                    tv_wifi_m.setText("09");
                    tv_music_h.setText("07");
                    tv_music_m.setText("35");
                    tv_movies_h.setText("06");
                    tv_movies_m.setText("41");
                    tv_plane_h.setText("07");
                    tv_plane_m.setText("59");
                }
                if (intLevel >= battery[8]) {
                    tv_call_h.setText("07");
                    tv_call_m.setText("55");
                    tv_wifi_h.setText("08");
                    tv_wifi_m.setText("20");
                    tv_music_h.setText("07");
                    tv_music_m.setText("45");
                    tv_movies_h.setText("06");
                    tv_movies_m.setText("47");
                    tv_plane_h.setText("08");
                    tv_plane_m.setText("11");
                }
                if (intLevel >= battery[7]) {
                    tv_call_h.setText("07");
                    tv_call_m.setText("58");
                    tv_wifi_h.setText("08");
                    tv_wifi_m.setText("29");
                    tv_music_h.setText("07");
                    tv_music_m.setText("50");
                    tv_movies_h.setText("06");
                    tv_movies_m.setText("51");
                    tv_plane_h.setText("08");
                    tv_plane_m.setText("15");
                }
                if (intLevel >= battery[6]) {
                    tv_call_h.setText("08");
                    tv_call_m.setText("01");
                    tv_wifi_h.setText("08");
                    tv_wifi_m.setText("40");
                    tv_music_h.setText("07");
                    tv_music_m.setText("53");
                    tv_movies_h.setText("06");
                    tv_movies_m.setText("53");
                    tv_plane_h.setText("08");
                    tv_plane_m.setText("22");
                }
                if (intLevel >= battery[5]) {
                    tv_call_h.setText("08");
                    tv_call_m.setText("06");
                    tv_wifi_h.setText("09");
                    tv_wifi_m.setText("00");
                    tv_music_h.setText("08");
                    tv_music_m.setText("01");
                    tv_movies_h.setText("07");
                    tv_movies_m.setText("00");
                    tv_plane_h.setText("08");
                    tv_plane_m.setText("27");
                }
                if (intLevel >= battery[4]) {
                    tv_call_h.setText("08");
                    tv_call_m.setText("10");
                    tv_wifi_h.setText("09");
                    tv_wifi_m.setText("10");
                    tv_music_h.setText("08");
                    tv_music_m.setText("05");
                    tv_movies_h.setText("07");
                    tv_movies_m.setText("07");
                    tv_plane_h.setText("08");
                    tv_plane_m.setText("35");
                }
                if (intLevel >= battery[3]) {
                    tv_call_h.setText("08");
                    tv_call_m.setText("17");
                    tv_wifi_h.setText("09");
                    tv_wifi_m.setText("14");
                    tv_music_h.setText("08");
                    tv_music_m.setText("10");
                    tv_movies_h.setText("07");
                    tv_movies_m.setText("12");
                    tv_plane_h.setText("08");
                    tv_plane_m.setText("46");
                }
                if (intLevel >= battery[2]) {
                    tv_call_h.setText("08");
                    tv_call_m.setText("24");
                    tv_wifi_h.setText("09");
                    tv_wifi_m.setText("25");
                    tv_music_h.setText("08");
                    tv_music_m.setText("15");
                    tv_movies_h.setText("07");
                    tv_movies_m.setText("24");
                    tv_plane_h.setText("08");
                    tv_plane_m.setText("51");
                }
                if (intLevel >= battery[1]) {
                    tv_call_h.setText("08");
                    tv_call_m.setText("29");
                    tv_wifi_h.setText("09");
                    tv_wifi_m.setText("41");
                    tv_music_h.setText("08");
                    tv_music_m.setText("20");
                    tv_movies_h.setText("07");
                    tv_movies_m.setText("30");
                    tv_plane_h.setText("08");
                    tv_plane_m.setText("55");
                }
                // Top band: levels of 98 and above, including 100, end on this block.
                if (intLevel >= battery[0]) {
                    tv_call_h.setText("08");
                    tv_call_m.setText("32");
                    tv_wifi_h.setText("09");
                    tv_wifi_m.setText("55");
                    tv_music_h.setText("08");
                    tv_music_m.setText("23");
                    tv_movies_h.setText("07");
                    tv_movies_m.setText("34");
                    tv_plane_h.setText("09");
                    tv_plane_m.setText("37");
                }

            }
        }
    };
    /**
     * Guide overlay animations: circle_animation reveals tv_lashen when it ends; back_animation
     * hides tv_lashen as it starts and removes rl_la when it ends. setFillAfter keeps each end
     * state on screen.
     */
    private Animation back_animation, circle_animation;
    private TextView tv_lashen;
    private RelativeLayout rl_la, rl_lashen;
    private FrameLayout fl_junk;
    private SharedPreferences preferences;
    private Editor editor;
    private Animation yaoyiyao, animation_bb;
    /**
     * Gift frame and its count badge. Their visibility is set by checkLiwe, by the liwuhe_ad_fl
     * click and by onResume, which reads the frame's visibility to decide how to restart the
     * reveal.
     */
    private RelativeLayout liwuhe_ad_fl, rv_liwu_count;
    private RelativeLayout rl_battery_history;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreateView registered.
     */
    private ChartViewBroadcastReceiver chartviewreceiver;

    /**
     * Requests one native ad. When it arrives, the callback inflates R.layout.ad_admob_app, lets
     * AdUtil bind the ad's assets to it, and swaps it into fl_junk with a slide animation. Any
     * exception while binding or adding is swallowed, leaving the frame as it was.
     */
    private void AdmobMedaition() {
        // Uses the application instance from OBS as context, whereas the gift request below uses
        // the activity.
        AdLoader.Builder builder = new AdLoader.Builder(OBS.getInstance(), "YOUR_NATIVE_AD_UNIT_ID");
        AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                try {
                    // getLayoutInflater(null) is the support Fragment's inflater; the view is
                    // inflated without a parent and gets its layout parameters from fl_junk when
                    // added.
                    UnifiedNativeAdView adViewadmob = (UnifiedNativeAdView) getLayoutInflater(null).inflate(R.layout.ad_admob_app, null);
                    new AdUtil().populateUnifiedNativeAdView(unifiedNativeAd, adViewadmob);
                    if (fl_junk != null) {
                        // Clearing first means a later ad replaces the earlier one instead of
                        // stacking in the frame.
                        fl_junk.removeAllViews();
                        fl_junk.addView(adViewadmob);
                        fl_junk.setVisibility(View.VISIBLE);
                        // The slide animation is loaded on the first ad and reused for later ones.
                        if (animation_bb == null)
                            animation_bb = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_tobottom_manager);
                        fl_junk.startAnimation(animation_bb);
                    }
                } catch (Exception e) {

                }

            }
        }).withAdListener(new AdListener() {
            // Load failures are ignored, so fl_junk keeps whatever it already held.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }
        }).build();
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build(); // 创建广告请求
        adLoader.loadAd(adRequest); // 请求原生广告

    }

    /**
     * Shows the gift frame and requests a second native ad that is not drawn here. The loaded ad
     * is stored in the FBAdTool singleton field nativeAdLiwuhe, and its arrival starts the
     * yaoyiyao animation on save_gift_ad_circle.
     */
    private void AdmobMedaitionGift() {
        liwuhe_ad_fl.setVisibility(View.VISIBLE);
        Log.e("wjjj", "礼物盒广告请求了");
        @SuppressWarnings("deprecation")
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "YOUR_GIFT_AD_UNIT_ID");
        AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAdLiwuhe) {
                // A later load overwrites the ad stored by an earlier one.
                FBAdTool.getInstance().nativeAdLiwuhe = unifiedNativeAdLiwuhe;
                // yaoyiyao is loaded in onCreateView before this request is sent, so the animation
                // exists when the callback runs.
                if (save_gift_ad_circle != null)
                    save_gift_ad_circle.startAnimation(yaoyiyao);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is only logged; the frame stays visible without a stored ad.
                Log.e("wbb", "errorCode: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }
        }).build();
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build(); // 创建广告请求
        adLoader.loadAd(adRequest); // 请求原生广告
    }

    /**
     * Three seconds after each call, reveals the gift again: it rolls a badge count, shows the
     * frame, badge and bt_Shangdian with its animation, and hides the loader and
     * save_gift_ad_circle. Callers hide the frame and show the loader first, as onResume does. The
     * Handler is created on the calling thread, which is the main thread at every call site.
     */
    private void checkLiwe() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Random r = new Random();
                int[] a = new int[]{1, 2, 3, 4, 5};
                // nextInt(a.length - 1) yields an index from 0 to 3, so the badge shows 1, 2, 3 or
                // 4.
                int num = a[r.nextInt(a.length - 1)];
                String s_count = String.valueOf(num);
                tv_liwu_count.setText(s_count);
                rv_liwu_count.setVisibility(View.VISIBLE);
                tv_liwu_count.setVisibility(View.VISIBLE);
                av_loading.setVisibility(View.GONE);
                liwuhe_ad_fl.setVisibility(View.VISIBLE);
                save_gift_ad_circle.setVisibility(View.INVISIBLE);
                bt_Shangdian.setVisibility(View.VISIBLE);
                bt_Shangdian.startAnimation(yaoyiyao);
            }

        }, 3000);

    }

    /**
     * Click handler for gift dialog variant 1. The go text, big image and ad row all call
     * Utils.giftclick_caller and close the dialog; the close icon only closes it.
     */
    private OnClickListener gift_listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.go_tv:
                case R.id.big_image:
                case R.id.ll_gg:
                    Utils.giftclick_caller(getActivity());
                    dialogLiwuhe.dismiss();
                    break;

                case R.id.closeIcon:
                    dialogLiwuhe.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Same routing as gift_listener for variant 2, except that the action calls
     * Utils.giftclick_cleaner.
     */
    private OnClickListener gift_listener1 = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.go_tv:
                case R.id.big_image:
                case R.id.ll_gg:
                    Utils.giftclick_cleaner(getActivity());
                    dialogLiwuhe.dismiss();
                    break;

                case R.id.closeIcon:
                    dialogLiwuhe.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Page name passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause.
     */
    private String mPageName = "SaveFragment";

    /**
     * Routes the optimize action. On API 21 and up, if PhoneVersion reports a needed permission,
     * the explanation dialog shows and a pending request is saved; onResume turns that request
     * into a SavePowerActivity launch once the check passes. Otherwise the current time is
     * compared with the stored save-power time: past it, SavePowerActivity starts; not yet past,
     * OptimizedActivity starts with the displayed hours and minutes.
     */
    private void optimize() {
        Log.e("wbb", "--------------------------------");
        // SDK_INT above 20 means API 21 and later; older versions skip the permission check and go
        // straight to the time comparison below.
        if (Build.VERSION.SDK_INT > 20) {
            if (PhoneVersion.needPermissionForBlocking(getActivity())) {
                try {
                    // Any exception from show is ignored.
                    version5Dialog.show();
                } catch (Exception e) {
                }

                // Set even when the dialog failed to show, so onResume still launches
                // SavePowerActivity the next time the permission check passes.
                DisplaySettings.setPowerSaveRequested(getActivity(), true);
            } else {
                long nowTime = System.currentTimeMillis();
                long optimizeTime = DisplaySettings.getSavePowerTime(getActivity());
                // Strictly greater: when the stored time is still ahead or equals now, the
                // already-optimized screen is shown instead.
                if (nowTime > optimizeTime) {
                    Intent intent = new Intent(getActivity(), SavePowerActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    Intent intent = new Intent(getActivity(), OptimizedActivity.class);
                    // Passes the text of the general remaining-time views as onBatteryInfoReceiver
                    // last set it, for example "07" and "45".
                    intent.putExtra("h", tv_time_h.getText().toString());
                    intent.putExtra("m", tv_time_m.getText().toString());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        } else {
            // Same time comparison as the API 21 branch, without any permission step.
            long nowTime = System.currentTimeMillis();
            long optimizeTime = DisplaySettings.getSavePowerTime(getActivity());
            if (nowTime > optimizeTime) {
                Intent intent = new Intent(getActivity(), SavePowerActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                Intent intent = new Intent(getActivity(), OptimizedActivity.class);
                intent.putExtra("h", tv_time_h.getText().toString());
                intent.putExtra("m", tv_time_m.getText().toString());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

        }

    }

    /**
     * Binds the rank views that handler message 500 fills and makes the rank row clickable. It
     * must run before setData, because the background read posts message 500 as soon as it
     * finishes.
     */
    private void initRank(View v) {
        ll_pro = (LinearLayout) v.findViewById(R.id.ll_probar);
        iv_rank_1 = (ImageView) v.findViewById(R.id.iv_rank_1);
        iv_rank_2 = (ImageView) v.findViewById(R.id.iv_rank_2);
        iv_rank_3 = (ImageView) v.findViewById(R.id.iv_rank_3);
        tv_rank_name_1 = (TextView) v.findViewById(R.id.tv_rank_name_1);
        tv_rank_name_2 = (TextView) v.findViewById(R.id.tv_rank_name_2);
        tv_rank_name_3 = (TextView) v.findViewById(R.id.tv_rank_name_3);
        tv_power_1 = (TextView) v.findViewById(R.id.tv_power_1);
        tv_rank_1 = (TextView) v.findViewById(R.id.tv_rank_1);
        tv_rank_2 = (TextView) v.findViewById(R.id.tv_rank_2);
        tv_rank_3 = (TextView) v.findViewById(R.id.tv_rank_3);
        ll_rank = (LinearLayout) v.findViewById(R.id.ll_battery_rank);
        ll_rank_content = (LinearLayout) v.findViewById(R.id.ll_rank);
        ll_rank.setOnClickListener(this);
    }

    /**
     * Writes the system brightness, on the framework's 0 to 255 scale, through Settings.System.
     * Without WRITE_SETTINGS the write throws and is only printed; the click handlers check
     * PermissionUtil.isOpenWriteSettings before calling it.
     */
    private void saveScreenBrightness(int brightness, Context context) {
        try {
            Settings.System.putInt(context.getContentResolver(), "screen_brightness", brightness);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 17 the airplane flag lives in Settings.System, from 17 on in Settings.Global.
     * After the write, an AIRPLANE_MODE broadcast announces the change; no exception is caught
     * here.
     */
    private void setAirplaneModeOn(boolean enable) {
        if (Build.VERSION.SDK_INT < 17) {
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enable ? 1 : 0);
        } else {
            Settings.Global.putInt(getActivity().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
        }

        // The broadcast's state extra carries the same boolean that was written, not the 1 or 0
        // stored in the setting.
        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
        intent.putExtra("state", enable);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Loads today's stored values into data and redraws the chart. Each record's getTime is used
     * as an index into data, so it has to be below data.length (25). The first record dated other
     * than today wipes the whole table and blanks every slot, including slots already copied from
     * earlier records in the loop.
     */
    private void setChartView() {
        currentDate = DateUtils.getChangeDateFormat(new Date());
        try {
            // A DbException jumps to the catch, and the redraw below then uses data as it already
            // was.
            listData = db.findAll(CurrentPower.class);
            // A null or empty result is handled as no data: every slot is blanked.
            if (listData != null && listData.size() != 0) {
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getDateTime().equals(currentDate)) {
                        // The stored power string goes into the slot named by the record's time
                        // index; a later record with the same index overwrites an earlier one.
                        data[listData.get(i).getTime()] = listData.get(i).getPower();
                    } else {
                        // Stored values are from another day: clear them
                        db.deleteAll(CurrentPower.class);
                        // Once the table is cleared, the loop stops, so no record after the
                        // mismatch is looked at.
                        listData = null;
                        for (int k = 0; k < data.length; k++) {
                            data[k] = "";
                        }
                        break;
                    }

                }
            } else {
                for (int j = 0; j < data.length; j++) {
                    data[j] = "";
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached on every path, including after a DbException, so the chart always redraws with
        // the current array contents.
        cv.setData(data);
        cv.Redraw();

    }

    /**
     * Reads per-app energy usage from mCounterService on a new thread, rebuilds list and posts
     * message 500 so the main thread can show the rank. mCounterService must be set before the
     * first call; onCreateView assigns it just before. Any exception, including one from
     * getActivity or getString while detached, is caught and still posts 500, so a short list
     * leads to a retry.
     */
    private void setData() {

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    int noAPs = mCounterService.getNoAPs();
                    // The service returns a Java-serialised UsageInfo array, or null; a null
                    // result ends this run without posting any message.
                    byte[] statsBytes = mCounterService.getStatsData(3, noAPs | 0);
                    if (statsBytes != null) {
                        // Deserialises the service bytes; a class or stream mismatch throws and is
                        // caught at the end of run.
                        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(statsBytes));
                        UsageInfo[] usageInfos = (UsageInfo[]) ois.readObject();

                        // Only entries with a real uid (not -1) count toward the total; for those,
                        // value is set to the energy figure and the unit to joules.
                        double totalEnergy = 0;
                        for (UsageInfo ui : usageInfos) {
                            if (ui.uid != -1) {
                                ui.value = ui.energy;
                                ui.unit = "J";
                                totalEnergy += ui.value;
                            }
                        }
                        // A zero total becomes 1.0 so the division below cannot produce NaN, and
                        // every share is then 0. Example: energies 30, 10 and 10 sum to 50 and
                        // give shares of 60, 20 and 20 percent.
                        totalEnergy = (totalEnergy == 0.0 ? 1.0 : totalEnergy);
                        for (UsageInfo ui : usageInfos) {
                            ui.percentage = ui.value / totalEnergy * 100.0;
                        }
                        // Sorting follows UsageInfo's own ordering; the handler displays the first
                        // three kept entries in exactly this order.
                        Arrays.sort(usageInfos);
                        // Each run starts over, so a poll after a short read does not repeat apps.
                        list.clear();
                        UsageInfo ui;
                        String packagenameString = null;
                        String appnameString = null;
                        String appidString = null;
                        double percent = 0;
                        for (int i = 0; i < usageInfos.length; i++) {
                            ui = usageInfos[i];
                            percent = ui.percentage;
                            // Entries without a uid or below 0.1 percent are skipped before any
                            // package lookup. The name tests that follow use contains, which is
                            // case-sensitive, so a name with "Android" passes the "android" test.
                            if (ui.uid != -1 && percent >= HIDE_UID_THRESHOLD) {
                                UidInfo mUtil = UidInfo.getInstance();
                                PackageManager pm = getActivity().getPackageManager();
                                appnameString = mUtil.getAppName(ui.uid, pm);
                                packagenameString = mUtil.getPackageName(ui.uid, pm);
                                // getString needs the fragment attached; this test keeps the app's
                                // own name out of its ranking.
                                if (!appnameString.contains("Google") && !appnameString.equals(getString(R.string.app_name)) && !appnameString.equals("AIO Cleaner")) {
                                    appidString = mUtil.getPackageName(ui.uid, pm);
                                    if (appidString != null && !appnameString.contains("android") && !appnameString.contains("com.android") &&
                                            !appnameString.contains("Search") && !appnameString.contains("System UI") && !appnameString.contains("Debug")
                                            && !appnameString.contains("Thread")) {
                                        Drawable icon = mUtil.getIcon(ui.uid, pm);
                                        // bean is a field, but each kept app gets a fresh
                                        // instance, so list never holds the same object twice.
                                        bean = new Bean();
                                        bean.setPackagebname(packagenameString);
                                        bean.setAppname(appnameString);
                                        bean.setDrawable(icon);
                                        bean.setAppId(appidString);
                                        bean.setPercent(percent);
                                        list.add(bean);
                                    }
                                }
                            }
                        }

                        // Posted only after the loop has finished, once per successful run.
                        handler.sendEmptyMessage(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(500);
                }
            }
        };
        thread.start();
    }

    /**
     * Toggles mobile data through reflection. It reads the private mService field of the
     * ConnectivityManager instance and invokes setMobileDataEnabled(boolean) on the object found
     * there. Each reflective failure is printed and swallowed, so the call has no effect when the
     * field or method is missing on the running platform.
     */
    private void setMobileDataEnabled1(boolean enabled) {
        try {
            Class<?> systemClazz = Class.forName(cm.getClass().getName());
            Field mServicefield = systemClazz.getDeclaredField("mService");
            mServicefield.setAccessible(true);
            Object mServicefieldObj = mServicefield.get(cm);

            Class<?> airplaneMClass = Class.forName(mServicefieldObj.getClass().getName());
            Method setMethod = airplaneMClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setMethod.setAccessible(true);
            setMethod.invoke(mServicefieldObj, enabled);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the system brightness, or 255 when it cannot be read, so an unreadable value counts
     * as full brightness in the liangdu cycle and the initial icon.
     */
    private int getScreenBrightness(Context context) {
        int brightness = 255;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        } catch (Exception e) {
        }
        return brightness;
    }

    /**
     * Returns the brightness mode, or 0 when it cannot be read; 0 is
     * SCREEN_BRIGHTNESS_MODE_MANUAL, so a failed read is handled as manual mode.
     */
    private int getScreenMode(Context context) {
        int mode = 0;
        try {
            mode = Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode");
        } catch (Exception e) {
        }
        return mode;
    }

    /**
     * Writes the brightness mode; like saveScreenBrightness, it needs WRITE_SETTINGS and only
     * prints a failure.
     */
    private void setScreenMode(int mode, Context context) {
        try {
            Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", mode);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buttons of version5Dialog. Cancel just closes it. The confirm button closes it, opens the
     * system usage-access settings and, below API 26, shows version5Dialog3 on top. Each step has
     * its own try, so a missing settings screen does not stop the second dialog.
     */
    private OnClickListener sajinDialogListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_cancel1:
                    version5Dialog.dismiss();
                    break;
                case R.id.bt_gotit1:
                    version5Dialog.dismiss();
                    try {
                        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // version5Dialog3 was given an overlay window type in onCreateView, which
                        // lets it draw above the settings activity started just before.
                        if (Build.VERSION.SDK_INT < 26)
                            version5Dialog3.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Closes version5Dialog3 when its root layout is tapped.
     */
    private OnClickListener AsoundDialogListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog3_rl:
                    version5Dialog3.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Closes version5Dialog2 from its confirm text.
     */
    private OnClickListener oc_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textViewgot2:
                    version5Dialog2.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows a one-button dialog with the version name, or with a fixed block of text when flag1 is
     * true; the rl_versions case passes false. The OK handler is empty, so the button only closes
     * the dialog.
     */
    private void showNormal(boolean flag1) {
        String s = "Current version is " + Utils.getVersionName(getActivity());
        if (flag1) {
            s = "1.If you don't make the time to work on creating the life you want, you're eventually going to be forced to spend a lot of time dealing with a life you don't want.\n2.One needs 3 things to be truly happy living in the world: some thing to do, some one to love, some thing to hope for.\n3.Slow the pace of your life and give yourself some time for meditating .It's not death that aman should fear ，but he should fear never live truly. \n";
        }
        new MaterialDialog.Builder(getActivity()).setTitle("Version").setMessage(s)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                }).show();
    }

    /**
     * Builds a new popup menu on every call and routes its five entries to this fragment's
     * onClick; the caller then shows it, as the setwallpaper case does. The width is half the
     * screen width plus 50 pixels, for example 590 on a 1080-pixel display. The transparent
     * background together with focusable mode lets a tap outside close the popup.
     */
    private void showPopuWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.downloadingpopuwidown1, null);
        LFrameLayout comment = (LFrameLayout) view.findViewById(R.id.rl_comment);
        LFrameLayout email = (LFrameLayout) view.findViewById(R.id.rl_email);
        LFrameLayout share = (LFrameLayout) view.findViewById(R.id.rl_share);
        LFrameLayout setting = (LFrameLayout) view.findViewById(R.id.rl_setting);
        LFrameLayout rl_versions = (LFrameLayout) view.findViewById(R.id.rl_versions);
        comment.setOnClickListener(this);
        email.setOnClickListener(this);
        share.setOnClickListener(this);
        setting.setOnClickListener(this);
        rl_versions.setOnClickListener(this);
        mWindow = new PopupWindow(view);
        getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mWindow.setWidth(w / 2 + 50);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(com.cyroria.batterysaver.R.style.mystyle);
        ColorDrawable dw = new ColorDrawable(0);
        mWindow.setBackgroundDrawable(dw);
    }

    /**
     * Sets all three rings to the raw level and writes the general remaining-time pair from a
     * table keyed on level * 100 / scale, with integer division; level 45 of scale 50 gives 90.
     * Checks rise from battery[48] to battery[0] and the last match wins, so 90 matches battery[4]
     * = 90 and shows 09:16. A percentage below 2 leaves the previous text.
     */
    public void onBatteryInfoReceiver(int level, int scale) {
        int percent = level * 100 / scale;
        rp.setProgress(level);
        rp_20.setProgress(level);
        rp_50.setProgress(level);
        // Lowest band: percentages 2 and 3 stay at 00:25, because battery[47] is 4.
        if (percent >= battery[48]) {
            tv_time_h.setText("00");
            tv_time_m.setText("25");
        }
        if (percent >= battery[47]) {
            tv_time_h.setText("00");
            tv_time_m.setText("36");
        }
        if (percent >= battery[46]) {
            tv_time_h.setText("00");
            tv_time_m.setText("48");
        }
        if (percent >= battery[45]) {
            tv_time_h.setText("00");
            tv_time_m.setText("57");
        }
        if (percent >= battery[44]) {
            tv_time_h.setText("01");
            tv_time_m.setText("12");
        }
        if (percent >= battery[43]) {
            tv_time_h.setText("01");
            tv_time_m.setText("25");
        }
        if (percent >= battery[42]) {
            tv_time_h.setText("01");
            tv_time_m.setText("34");
        }
        if (percent >= battery[41]) {
            tv_time_h.setText("01");
            tv_time_m.setText("42");
        }
        if (percent >= battery[40]) {
            tv_time_h.setText("01");
            tv_time_m.setText("59");
        }
        if (percent >= battery[39]) {
            tv_time_h.setText("02");
            tv_time_m.setText("12");
        }
        if (percent >= battery[38]) {
            tv_time_h.setText("02");
            tv_time_m.setText("25");
        }
        if (percent >= battery[37]) {
            tv_time_h.setText("02");
            tv_time_m.setText("37");
        }
        if (percent >= battery[36]) {
            tv_time_h.setText("02");
            tv_time_m.setText("57");
        }
        if (percent >= battery[35]) {
            tv_time_h.setText("03");
            tv_time_m.setText("13");
        }
        if (percent >= battery[34]) {
            tv_time_h.setText("03");
            tv_time_m.setText("28");
        }
        if (percent >= battery[33]) {
            tv_time_h.setText("03");
            tv_time_m.setText("36");
        }
        if (percent >= battery[32]) {
            tv_time_h.setText("03");
            tv_time_m.setText("49");
        }
        if (percent >= battery[31]) {
            tv_time_h.setText("03");
            tv_time_m.setText("56");
        }
        if (percent >= battery[30]) {
            tv_time_h.setText("04");
            tv_time_m.setText("14");
        }
        if (percent >= battery[29]) {
            tv_time_h.setText("04");
            tv_time_m.setText("17");
        }
        if (percent >= battery[28]) {
            tv_time_h.setText("04");
            tv_time_m.setText("26");
        }
        if (percent >= battery[27]) {
            tv_time_h.setText("04");
            tv_time_m.setText("37");
        }
        if (percent >= battery[26]) {
            tv_time_h.setText("04");
            tv_time_m.setText("58");
        }
        if (percent >= battery[25]) {
            tv_time_h.setText("05");
            tv_time_m.setText("14");
        }
        if (percent >= battery[24]) {
            tv_time_h.setText("05");
            tv_time_m.setText("23");
        }
        if (percent >= battery[23]) {
            tv_time_h.setText("05");
            tv_time_m.setText("44");
        }
        if (percent >= battery[22]) {
            tv_time_h.setText("05");
            tv_time_m.setText("51");
        }
        if (percent >= battery[21]) {
            tv_time_h.setText("06");
            tv_time_m.setText("08");
        }
        if (percent >= battery[20]) {
            tv_time_h.setText("06");
            tv_time_m.setText("19");
        }
        if (percent >= battery[19]) {
            tv_time_h.setText("06");
            tv_time_m.setText("26");
        }
        if (percent >= battery[18]) {
            tv_time_h.setText("06");
            tv_time_m.setText("37");
        }
        if (percent >= battery[17]) {
            tv_time_h.setText("06");
            tv_time_m.setText("43");
        }
        if (percent >= battery[16]) {
            tv_time_h.setText("06");
            tv_time_m.setText("58");
        }
        if (percent >= battery[15]) {
            tv_time_h.setText("07");
            tv_time_m.setText("14");
        }
        if (percent >= battery[14]) {
            tv_time_h.setText("07");
            tv_time_m.setText("26");
        }
        if (percent >= battery[13]) {
            tv_time_h.setText("07");
            tv_time_m.setText("37");
        }
        if (percent >= battery[12]) {
            tv_time_h.setText("07");
            tv_time_m.setText("45");
        }
        if (percent >= battery[11]) {
            tv_time_h.setText("07");
            tv_time_m.setText("49");
        }
        if (percent >= battery[10]) {
            tv_time_h.setText("07");
            tv_time_m.setText("56");
        }
        if (percent >= battery[9]) {
            tv_time_h.setText("08");
            tv_time_m.setText("13");
        }
        if (percent >= battery[8]) {
            tv_time_h.setText("08");
            tv_time_m.setText("29");
        }
        if (percent >= battery[7]) {
            tv_time_h.setText("08");
            tv_time_m.setText("37");
        }
        if (percent >= battery[6]) {
            tv_time_h.setText("08");
            tv_time_m.setText("49");
        }
        if (percent >= battery[5]) {
            tv_time_h.setText("09");
            tv_time_m.setText("04");
        }
        if (percent >= battery[4]) {
            tv_time_h.setText("09");
            tv_time_m.setText("16");
        }
        if (percent >= battery[3]) {
            tv_time_h.setText("09");
            tv_time_m.setText("25");
        }
        if (percent >= battery[2]) {
            tv_time_h.setText("09");
            tv_time_m.setText("37");
        }
        if (percent >= battery[1]) {
            tv_time_h.setText("09");
            tv_time_m.setText("49");
        }
        // Percentages from 98 to 100 end on this top band.
        if (percent >= battery[0]) {
            tv_time_h.setText("10");
            tv_time_m.setText("02");
        }
    }

    /**
     * One switch for every view registered with this fragment as its listener. Most cases record a
     * MobclickAgent event before acting; shiju and liangdu record it only when the settings
     * permission is granted, and ll_battery_rank records it after starting the activity.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.setwallpaper:
                MobclickAgent.onEvent(getActivity(), "more_content");
                showPopuWindow();
                // Anchors the new popup at the top right: 15 pixels from the right edge and, from
                // the top, 15 dp converted by DensityUtil plus 40 pixels.
                mWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 15, DensityUtil.dip2px(getActivity(), 15) + 40);
                break;
            case R.id.bt_optimize:
                MobclickAgent.onEvent(getActivity(), "optimize");
                // Tapping optimize while the guide overlay is showing also dismisses the guide and
                // stores now plus 24 hours (86,400,000 ms) through setOptimizeTime, the same as
                // tapping the overlay itself.
                if (rl_la.getVisibility() == View.VISIBLE) {
                    rl_la.startAnimation(back_animation);
                    long nowTime = System.currentTimeMillis();
                    long time = nowTime + 24 * 3600000;
                    DisplaySettings.setOptimizeTime(getActivity(), time);
                }
                optimize();
                break;
            case R.id.rl_lasen_dianji:
                MobclickAgent.onEvent(getActivity(), "guide_click");
                rl_la.startAnimation(back_animation);
                long nowTime = System.currentTimeMillis();
                long optimizeTime = nowTime + 24 * 3600000;
                DisplaySettings.setOptimizeTime(getActivity(), optimizeTime);
                optimize();
                break;
            case R.id.shiju:
                // Changing the timeout needs WRITE_SETTINGS; without it the user is sent to grant
                // it and the timeout stays as it is.
                if (PermissionUtil.isOpenWriteSettings(getActivity())) {
                    MobclickAgent.onEvent(getActivity(), "home_timeout");
                    // time is read once, so a write in one branch never triggers a later check in
                    // the same tap: 15 s moves to 30 s and stops there.
                    long time = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
                    // The click cycle is 15 s, then 30 s, 1 min, 2 min, 5 min, 10 min and back to
                    // 15 s. An unset value (-1) starts at 15 s, Integer.MAX_VALUE goes to 30 min,
                    // and 30 min goes back to 15 s. Any other value is left unchanged.
                    if (time == -1) {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15 * 1000);
                        shiju.setBackgroundResource(R.drawable.timeout_15s);
                    }
                    if (time == Integer.MAX_VALUE) {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30 * 60 * 1000);
                        shiju.setBackgroundResource(R.drawable.timeout_10m);
                    }
                    if (time == 15 * 1000) {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30 * 1000);
                        shiju.setBackgroundResource(R.drawable.timeout_30s);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.screen_30s), Toast.LENGTH_SHORT).show();
                    }
                    if (time == 30 * 1000) {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60 * 1000);
                        shiju.setBackgroundResource(R.drawable.timeout_1m);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.screen_1m), Toast.LENGTH_SHORT).show();
                    }
                    if (time == 60 * 1000) {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 2 * 60 * 1000);
                        shiju.setBackgroundResource(R.drawable.timeout_2m);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.screen_2m), Toast.LENGTH_SHORT).show();
                    }
                    if (time == 2 * 60 * 1000) {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60 * 1000);
                        shiju.setBackgroundResource(R.drawable.timeout_5m);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.screen_5m), Toast.LENGTH_SHORT).show();
                    }
                    if (time == 5 * 60 * 1000) {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 10 * 60 * 1000);
                        shiju.setBackgroundResource(R.drawable.timeout_10m);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.screen_10m), Toast.LENGTH_SHORT).show();
                    }
                    if (time == 10 * 60 * 1000 || time == 30 * 60 * 1000) {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15 * 1000);
                        shiju.setBackgroundResource(R.drawable.timeout_15s);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.screen_15s), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    PermissionUtil.requestWriteSettings(getActivity());
                }
                break;
            case R.id.lanya:
                MobclickAgent.onEvent(getActivity(), "home_bluetooth");
                if (mBluetoothAdapter == null) {
                    Toast.makeText(getActivity(), "This machine is not found bluetooth hardware or drivers！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only the settled OFF and ON states toggle; while the adapter is turning on or
                // off, a tap does nothing. enable and disable return before the change completes,
                // so the icon is set ahead of the real state.
                int state = mBluetoothAdapter.getState();
                if (state == BluetoothAdapter.STATE_OFF) {
                    mBluetoothAdapter.enable();
                    lanya.setBackgroundResource(R.drawable.bluetooth_on);
                }
                if (state == BluetoothAdapter.STATE_ON) {
                    mBluetoothAdapter.disable();
                    lanya.setBackgroundResource(R.drawable.bluetooth_off);
                }
                break;
            case R.id.liangdu:
                if (PermissionUtil.isOpenWriteSettings(getActivity())) {
                    MobclickAgent.onEvent(getActivity(), "home_light");
                    // From automatic mode the first tap switches to manual and writes 63, which
                    // the chain below raises to 64 with the 25 percent icon. After that each tap
                    // moves 0–63 to 64, 64–126 to 127, 127–254 to 255, and 255 to automatic mode,
                    // leaving the stored level at 255.
                    if (getScreenMode(getActivity()) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, getActivity());
                        saveScreenBrightness(63, getActivity());
                    }
                    if (getScreenBrightness(getActivity()) >= 0 && getScreenBrightness(getActivity()) < 64) {
                        saveScreenBrightness(64, getActivity());
                        liangdu.setBackgroundResource(R.drawable.light_25percent);
                    } else if (getScreenBrightness(getActivity()) >= 64 && getScreenBrightness(getActivity()) < 127) {
                        saveScreenBrightness(127, getActivity());
                        liangdu.setBackgroundResource(R.drawable.light_50percent);
                    } else if (getScreenBrightness(getActivity()) >= 127 && getScreenBrightness(getActivity()) < 255) {
                        saveScreenBrightness(255, getActivity());
                        liangdu.setBackgroundResource(R.drawable.light_100percent);
                    } else if (getScreenBrightness(getActivity()) == 255) {
                        setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, getActivity());
                        liangdu.setBackgroundResource(R.drawable.light_auto);
                    }
                } else {
                    PermissionUtil.requestWriteSettings(getActivity());
                }
                break;
            case R.id.zhengdong:
                MobclickAgent.onEvent(getActivity(), "home_vibrate");
                // The three ifs run in order on the same field. Trace: 0 falls through to the last
                // block, restoring ring volume to max and moving to 1; 1 switches to vibrate and
                // moves to 2, which the last block does not match; 2 resets to 0 and the last
                // block runs again, giving 1. Taps therefore alternate between ring and vibrate.
                if (vibrateState == 2) {
                    vibrateState = 0;
                }
                if (vibrateState == 1) {
                    zhengdong.setBackgroundResource(R.drawable.vibrate_on);
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    vibrateState = 2;
                }
                if (vibrateState == 0) {
                    zhengdong.setBackgroundResource(R.drawable.vibrate_off);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_RING, max, max);
                    vibrateState = 1;
                }
                break;
            case R.id.wifi:
                MobclickAgent.onEvent(getActivity(), "home_wifi");
                // Only DISABLED and ENABLED toggle; the transitional ENABLING and DISABLING states
                // leave both Wi-Fi and the icon alone.
                if (wm.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                    wm.setWifiEnabled(true);
                    wifi.setBackgroundResource(R.drawable.wifi_on);
                } else if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    wm.setWifiEnabled(false);
                    wifi.setBackgroundResource(R.drawable.wifi_off);
                }

                break;
            case R.id.liwuhe_ad_fl:
                MobclickAgent.onEvent(getActivity(), "li_pin_he");
                // Math.random() * 2 + 1 lies in [1, 3), so the cast yields 1 or 2 with equal
                // chance, which picks the dialog variant and its listener.
                int ran = (int) ((Math.random() * 2) + 1);
                if (ran == 1) {
                    dialogLiwuhe = new DialogLiwuhe(getActivity(), R.style.Dialog_Fullscreen_Transparent, gift_listener, 1);
                    dialogLiwuhe.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    dialogLiwuhe.show();
                } else {
                    Log.e("wbb", "tttttttttttttttttt");
                    dialogLiwuhe = new DialogLiwuhe(getActivity(), R.style.Dialog_Fullscreen_Transparent, gift_listener1, 2);
                    dialogLiwuhe.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    dialogLiwuhe.show();
                }
                // Once the dialog is open, the frame and badge are hidden; the next onResume sees
                // the hidden frame and calls checkLiwe to bring them back after 3 seconds.
                liwuhe_ad_fl.setVisibility(View.INVISIBLE);
                tv_liwu_count.setVisibility(View.INVISIBLE);
                rv_liwu_count.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_battery_rank:
                // The rank-clicked flag is stored before MainActivity starts, so the flag is
                // already set when that activity is created.
                DisplaySettings.setRankClicked(getActivity(), true);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "save_rank_click");
                break;
            case R.id.rl_comment:
                MobclickAgent.onEvent(getActivity(), "rating_for_us");
                ShowGooglePlay.showMarket(getActivity(), Utils.getPackageName(OBS.getInstance()));
                break;
            case R.id.rl_email:
                MobclickAgent.onEvent(getActivity(), "feed_back");
                String[] addResses = {"feedback@apps.example"};
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // message/rfc822 narrows the chooser to apps that handle e-mail; the recipient
                // list is passed as an array in EXTRA_EMAIL.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, addResses);
                startActivity(Intent.createChooser(emailIntent, "E-mail"));
                break;
            case R.id.rl_versions:
                MobclickAgent.onEvent(getActivity(), "version");
                showNormal(false);
                break;
            case R.id.rl_share:
                MobclickAgent.onEvent(getActivity(), "share");
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text ends with a store link built from the package name that Utils
                // returns for the OBS instance.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Recommended an essential app (AX Battery Saver)Download Now......Free!!!\n http://play.google.com/store/apps/details?id="
                                + Utils.getPackageName(OBS.getInstance()));
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, "Choose type"));
                break;
            case R.id.rl_setting:
                MobclickAgent.onEvent(getActivity(), "setting");
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);

                // The popup is dismissed on a later pass of the main loop, after startActivity has
                // returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mWindow.dismiss();
                    }
                });

                break;
            default:
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so layout parameters on the root element of fragment_save are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_save, null);
        yaoyiyao = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        liwuhe_ad_fl = (RelativeLayout) view.findViewById(R.id.liwuhe_ad_fl);
        liwuhe_ad_fl.setVisibility(View.VISIBLE);
        // Both ad requests go out before the views their callbacks use are looked up below; the
        // callbacks arrive on the main thread after this method returns.
        AdmobMedaitionGift();
        AdmobMedaition();

        preferences = getActivity().getSharedPreferences("yindao", Context.MODE_PRIVATE);
        editor = preferences.edit();

        version5Dialog2 = new Version5DialogTwo(getActivity(), R.style.CustomDialog4, oc_listener);
        version5Dialog3 = new Version5Dialog3(getActivity(), R.style.CustomDialog4, AsoundDialogListener);
        // From API 26 an app overlay has to use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_TOAST. Either way version5Dialog3 can sit above the usage-access settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            version5Dialog3.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);//8.0新特性
        } else {
            version5Dialog3.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        version5Dialog = new Version5Dialog(getActivity(), R.style.CustomDialog4, sajinDialogListener);
        initRank(view);

        // mCounterService must be set before setData, which reads it on its worker thread;
        // initRank has already bound the views that message 500 fills.
        mCounterService = OBS.getInstance().getCounterService();
        setData();

        rl_battery_history = (RelativeLayout) view.findViewById(R.id.rl_battery_history);
        cv = (ChartView) view.findViewById(R.id.chartview);

        // The database and the 25-slot array must both exist before setChartView runs; cv is found
        // just above for the same reason.
        db = DbManager.create(getActivity(), "AIOBattery");
        data = new String[25];
        setChartView();

        wifi = (Button) view.findViewById(R.id.wifi);
        shiju = (Button) view.findViewById(R.id.shiju);
        liangdu = (Button) view.findViewById(R.id.liangdu);
        zhengdong = (Button) view.findViewById(R.id.zhengdong);
        lanya = (Button) view.findViewById(R.id.lanya);
        optimize = (LImageButton) view.findViewById(R.id.bt_optimize);
        bt_More = (LImageButton) view.findViewById(R.id.setwallpaper);
        bt_Shangdian = (ImageButton) view.findViewById(R.id.setshangdian);

        save_gift_ad_circle = (CircleImageView) view.findViewById(R.id.save_gift_ad_circle);
        tv_liwu_count = (TextView) view.findViewById(R.id.tv_liwu_count);
        rv_liwu_count = (RelativeLayout) view.findViewById(R.id.rv_liwu_count);
        av_loading = (AVLoadingIndicatorView) view.findViewById(R.id.av_loading);
        // Initial badge count, 1 to 4 as in checkLiwe, which replaces it 3 seconds later.
        Random r = new Random();
        int[] a = new int[]{1, 2, 3, 4, 5};
        int num = a[r.nextInt(a.length - 1)];
        String s_count = String.valueOf(num);
        tv_liwu_count.setText(s_count);
        // On first display onResume also sees the frame visible and schedules its own checkLiwe,
        // so two reveals are pending; both run the same steps, and the second only re-rolls the
        // count.
        checkLiwe();
        tv_time_h = (TextView) view.findViewById(R.id.tv_time_h);
        tv_time_m = (TextView) view.findViewById(R.id.tv_time_m);

        // tv_lashen, used by both animation listeners, is looked up further down but before either
        // animation can start.
        circle_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.set_mainbt_circle);
        circle_animation.setFillAfter(true);
        circle_animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_lashen.setVisibility(View.VISIBLE);
            }
        });
        back_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.set_mainbt_back);
        back_animation.setFillAfter(true);
        back_animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                tv_lashen.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_la.setVisibility(View.GONE);
            }
        });
        tv_lashen = (TextView) view.findViewById(R.id.tv_lashen);
        rl_lashen = (RelativeLayout) view.findViewById(R.id.rl_lashen);
        rl_la = (RelativeLayout) view.findViewById(R.id.rl_lasen_dianji);
        rl_la.setOnClickListener(this);
        // The guide overlay shows only when the current time is past DisplaySettings' guide time;
        // in that case its circle animation starts at once.
        if (System.currentTimeMillis() > DisplaySettings.getGuideTime(getActivity())) {
            rl_la.setVisibility(View.VISIBLE);
            MobclickAgent.onEvent(getActivity(), "guide_show");
            rl_lashen.startAnimation(circle_animation);
        } else {
            rl_la.setVisibility(View.GONE);
        }

        fl_junk = (FrameLayout) view.findViewById(R.id.fl_junk_admob);
        tv_call_h = (TextView) view.findViewById(R.id.call_h);
        tv_call_m = (TextView) view.findViewById(R.id.call_m);
        tv_music_h = (TextView) view.findViewById(R.id.music_h);
        tv_music_m = (TextView) view.findViewById(R.id.music_m);
        tv_wifi_h = (TextView) view.findViewById(R.id.wifi_h);
        tv_wifi_m = (TextView) view.findViewById(R.id.wifi_m);
        tv_movies_h = (TextView) view.findViewById(R.id.movies_h);
        tv_movies_m = (TextView) view.findViewById(R.id.movies_m);
        tv_plane_h = (TextView) view.findViewById(R.id.plane_h);
        tv_plane_m = (TextView) view.findViewById(R.id.plane_m);
        rp = (RoundProgressBar) view.findViewById(R.id.rp);
        rp_20 = (RoundProgressBar) view.findViewById(R.id.rp_20);
        rp_50 = (RoundProgressBar) view.findViewById(R.id.rp_50);
        ll_banner = (LinearLayout) view.findViewById(R.id.ll_banner);
        // Each tap starts a thread that counts cont up to intLevel, posting every step to the
        // ring. A step takes 30 ms, or 130 ms once cont reaches intLevel - 10: for intLevel 60,
        // steps 1 to 49 take about 1.5 s and steps 50 to 60 about 1.4 s.
        rp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "round_progress_bar");
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        while (flag) {
                            cont++;
                            rp.post(new Runnable() {

                                @Override
                                public void run() {
                                    rp.setProgress(cont);
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                            // Adds a 100 ms pause per step over the last ten or so values, slowing
                            // the ring as it nears the real level.
                            if (cont >= intLevel - 10) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The loop ends only through flag. Because flag is static and is not
                            // set back to true anywhere, later taps on any ring start threads that
                            // exit at once without moving the progress.
                            if (cont >= intLevel) {
                                flag = false;
                            }
                        }

                    }
                }.start();

            }
        });
        // Same count-up as rp, posted to rp_20 and sharing the same static cont and flag.
        rp_20.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "round_progress_bar");
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        while (flag) {
                            cont++;
                            rp_20.post(new Runnable() {

                                @Override
                                public void run() {
                                    rp_20.setProgress(cont);
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                            if (cont >= intLevel - 10) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (cont >= intLevel) {
                                flag = false;
                            }
                        }

                    }
                }.start();

            }
        });
        // Same count-up as rp, posted to rp_50 and sharing the same static cont and flag.
        rp_50.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "round_progress_bar");
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        while (flag) {
                            cont++;
                            rp_50.post(new Runnable() {

                                @Override
                                public void run() {
                                    rp_50.setProgress(cont);
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                            if (cont >= intLevel - 10) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (cont >= intLevel) {
                                flag = false;
                            }
                        }

                    }
                }.start();

            }
        });

        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registered on the activity, not the fragment; onDestroy unregisters both receivers. The
        // sticky battery broadcast reaches mBatInfoReceiver right away, and that receiver needs rp
        // and all the time views, which are bound above.
        getActivity().registerReceiver(mBatInfoReceiver, batteryFilter);

        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with this custom action makes ChartViewBroadcastReceiver reload the chart
        // through setChartView.
        intentFilter.addAction("com.yaohao.chartview");
        chartviewreceiver = new ChartViewBroadcastReceiver();
        getActivity().registerReceiver(chartviewreceiver, intentFilter);

        // Taken from the application context.
        wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        Log.e("ass", "getLightness=" + LightnessControl.GetLightness(getActivity()));
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // max is the value the ringer toggle restores on leaving vibrate mode.
        max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING); // 获取系统最大音量
        current = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
        Log.e("ass", "max=" + max + "----current=" + current);

        // getDefaultAdapter returns null on devices without Bluetooth, a case the lanya click and
        // the icon check below both handle.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        wifi.setOnClickListener(this);
        shiju.setOnClickListener(this);
        liangdu.setOnClickListener(this);
        zhengdong.setOnClickListener(this);
        lanya.setOnClickListener(this);
        optimize.setOnClickListener(this);
        bt_More.setOnClickListener(this);
        liwuhe_ad_fl.setOnClickListener(this);

        // Initial brightness icon: automatic mode first, then manual bands of up to 64, 65 to 127,
        // and 128 to 255.
        if (getScreenMode(getActivity()) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            liangdu.setBackgroundResource(R.drawable.light_auto);
        } else if (getScreenBrightness(getActivity()) <= 64) {
            liangdu.setBackgroundResource(R.drawable.light_25percent);
        } else if (getScreenBrightness(getActivity()) <= 127 && getScreenBrightness(getActivity()) > 64) {
            liangdu.setBackgroundResource(R.drawable.light_50percent);
        } else if (getScreenBrightness(getActivity()) <= 255 && getScreenBrightness(getActivity()) > 127) {
            liangdu.setBackgroundResource(R.drawable.light_100percent);
        }

        // Only the settled DISABLED and ENABLED states set an icon; a transitional state keeps the
        // layout's default background.
        if (wm.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            wifi.setBackgroundResource(R.drawable.wifi_off);
        }
        if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            wifi.setBackgroundResource(R.drawable.wifi_on);
        }

        // Initial timeout icon, matching the click cycle. A value of Integer.MAX_VALUE shows the
        // 10-minute icon, and a 30-minute timeout matches no case here, so it keeps the layout's
        // default.
        long time = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
        if (time == -1) {
            shiju.setBackgroundResource(R.drawable.timeout_15s);
        }
        if (time == Integer.MAX_VALUE) {
            shiju.setBackgroundResource(R.drawable.timeout_10m);
        }
        if (time == 15 * 1000) {
            shiju.setBackgroundResource(R.drawable.timeout_15s);
        }
        if (time == 30 * 1000) {
            shiju.setBackgroundResource(R.drawable.timeout_30s);
        }
        if (time == 60 * 1000) {
            shiju.setBackgroundResource(R.drawable.timeout_1m);
        }
        if (time == 2 * 60 * 1000) {
            shiju.setBackgroundResource(R.drawable.timeout_2m);
        }
        if (time == 5 * 60 * 1000) {
            shiju.setBackgroundResource(R.drawable.timeout_5m);
        }
        if (time == 10 * 60 * 1000) {
            shiju.setBackgroundResource(R.drawable.timeout_10m);
        }

        // The icon follows the ring volume read above, while vibrateState always starts at 0, so
        // the first tap restores ring volume to max whatever the icon showed.
        if (current > 0) {
            zhengdong.setBackgroundResource(R.drawable.vibrate_off);
        }
        if (current == 0) {
            zhengdong.setBackgroundResource(R.drawable.vibrate_on);
        }

        if (mBluetoothAdapter != null) {
            int btst = mBluetoothAdapter.getState();
            if (btst == BluetoothAdapter.STATE_OFF) {
                lanya.setBackgroundResource(R.drawable.bluetooth_off);
            }
            if (btst == BluetoothAdapter.STATE_ON) {
                lanya.setBackgroundResource(R.drawable.bluetooth_on);
            }
        }

        llDetails = (LinearLayout) view.findViewById(R.id.ll_battery_details);
        // Passes the ten scenario strings, as mBatInfoReceiver last wrote them, to
        // BatteryDetailsActivity under fixed extra keys; internet_* carries the Wi-Fi figures and
        // plane_* the flight-mode ones.
        llDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BatteryDetailsActivity.class);
                String call_h = tv_call_h.getText().toString();
                String call_m = tv_call_m.getText().toString();
                String music_h = tv_music_h.getText().toString();
                String music_m = tv_music_m.getText().toString();
                String video_h = tv_movies_h.getText().toString();
                String video_m = tv_movies_m.getText().toString();
                String internet_h = tv_wifi_h.getText().toString();
                String internet_m = tv_wifi_m.getText().toString();
                String flyMode_h = tv_plane_h.getText().toString();
                String flyMode_m = tv_plane_m.getText().toString();

                intent.putExtra("call_h", call_h);
                intent.putExtra("call_m", call_m);
                intent.putExtra("music_h", music_h);
                intent.putExtra("music_m", music_m);
                intent.putExtra("video_h", video_h);
                intent.putExtra("video_m", video_m);
                intent.putExtra("internet_h", internet_h);
                intent.putExtra("internet_m", internet_m);
                intent.putExtra("plane_h", flyMode_h);
                intent.putExtra("plane_m", flyMode_m);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Unregisters both receivers from the activity. Exceptions, such as from unregistering an
     * instance that is not registered, are ignored, and the second call is skipped if the first
     * throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(mBatInfoReceiver);
            getActivity().unregisterReceiver(chartviewreceiver);
        } catch (Exception e) {
        }

    }

    /**
     * A pending power-save request from optimize is cleared before SavePowerActivity starts, so
     * each request launches the activity once. Then the gift frame is hidden if shown, the loader
     * appears and checkLiwe is scheduled. Only one of the two visibility checks can match, because
     * the first does not change the frame's visibility, and a GONE frame matches neither.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 20) {
            if (!PhoneVersion.needPermissionForBlocking(getActivity())) {
                if (DisplaySettings.isPowerSaveRequested(getActivity())) {
                    DisplaySettings.setPowerSaveRequested(getActivity(), false);
                    Intent intent = new Intent(getActivity(), SavePowerActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        }

        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart(mPageName);
        if (liwuhe_ad_fl.getVisibility() == View.INVISIBLE) {
            av_loading.setVisibility(View.VISIBLE);
            checkLiwe();
        }
        if (liwuhe_ad_fl.getVisibility() == View.VISIBLE) {
            rv_liwu_count.setVisibility(View.INVISIBLE);
            tv_liwu_count.setVisibility(View.INVISIBLE);
            liwuhe_ad_fl.setVisibility(View.INVISIBLE);
            av_loading.setVisibility(View.VISIBLE);
            checkLiwe();
        }
    }

    /**
     * Usage statistics service taken from OBS in onCreateView; only the setData worker thread
     * reads it.
     */
    private vn.brilazo.obs.andriod.batterystats2.service.CounterService mCounterService;

    /**
     * Closes the MobclickAgent session and page opened in onResume; the two calls must stay paired
     * with the ones there.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Rebuilds the chart when the "com.yaohao.chartview" broadcast arrives.
     */
    class ChartViewBroadcastReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread, as receivers registered without a handler do, so the database
         * read in setChartView happens on that thread as well.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.yaohao.chartview".equals(action)) {
                setChartView();
            }
        }

    }

    /**
     * Logs the new visibility and otherwise keeps the base class behaviour.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("facebookad", "true");
        } else {
            Log.e("facebookad", "false");
        }
    }
}
