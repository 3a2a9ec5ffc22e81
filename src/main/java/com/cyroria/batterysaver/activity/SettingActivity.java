/*
 * Builds a settings screen whose rows either flip a stored flag and swap that row's switch image,
 * or open another screen. The low-power, charging, floating and draining flags live in the
 * "isnoti" preferences file, the low-power threshold lives in "currentpower", and the CPU and
 * lock-screen flags go through DisplaySettings. onCreate must call setContentView before initView,
 * because initView looks up the views and sets their starting images from the stored values. After
 * that, onClick dispatches clicks by view id, including clicks from the threshold popup, which
 * showPopuWindow rebuilds on each tap of its row. The shortcut rows check hasShortcut against the
 * launcher's favorites before broadcasting an install request.
 */
package com.cyroria.batterysaver.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.batterysaver.BaseActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.util.LauncherUtil;
import com.common.prefs.DisplaySettings;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements OnClickListener {

    /**
     * Null until the threshold row is first tapped. Each tap replaces it with a new window, and
     * the cancel button dismisses whichever window is current.
     */
    private PopupWindow mWindow;
    protected AlertDialog dialog;

    private ImageView imLowPower;
    private RelativeLayout rlMode;
    private RelativeLayout llPowerIs;//低电量提醒的下拉事件
    protected LImageButton bt;
    private RelativeLayout r1, r2, r3, r4, r5, r6;
    private TextView tvPoweris;
    private Button cancel;
    private RelativeLayout rlLowSave;
    private RelativeLayout rlLowPowerNoti;

    /**
     * One editor serves all four flags kept in the "isnoti" file. Each toggle calls commit on it
     * right after its put.
     */
    private SharedPreferences.Editor editor1;
    /**
     * Writes only the "current" threshold key, which holds one of 10, 20, 30 or 40 when set from
     * the popup.
     */
    private SharedPreferences.Editor editorcurrent;
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreferencescurrent;

    /**
     * Only the 10, 20, 30 and 40 images are assigned, and only in showPopuWindow. The click cases
     * that set them come from views inside that popup, so the popup has been built before they
     * run.
     */
    private ImageView cb10, cb15, cb20, cb25, cb30, cb40;
    /**
     * These cached flags are re-read from preferences at the start of each toggle case, so the
     * stored value, not the field, decides which way a click flips.
     */
    private boolean isNoti;
    private boolean isCharging;
    private RelativeLayout rlChargingNotifi;
    private ImageView imCharging;
    private boolean isShow;
    private RelativeLayout rlFloating;
    private ImageView imFloating;
    private RelativeLayout rlDrain;
    private ImageView imDrain;
    private boolean isDrain;
    private LImageButton ivBack;
    private RelativeLayout rlSchedule;
    private RelativeLayout rlPowerDraining;
    private ImageView ivcpu;
    private RelativeLayout rlcpuShow;
    private Button btnShortcut;
    private RelativeLayout rlShortcut;
    private RelativeLayout rlshowBar;
    private RelativeLayout rlLockScreen;
    private ImageView imLockScreen;
    private RelativeLayout ignore_list;
    /**
     * Sent to MobclickAgent as the page name, started in onResume and ended in onPause.
     */
    private String mPageName = "SettingActivity";

    /**
     * Wires every row and sets each switch image from its stored value. Each of the four "isnoti"
     * flags defaults to true when no value is stored, so a first launch shows all four switches on
     * and a 30% threshold.
     */
    private void initView() {
        this.rlcpuShow = (RelativeLayout) this.findViewById(R.id.rl_show_cpu);
        this.rlcpuShow.setOnClickListener(this);
        this.ivcpu = (ImageView) this.findViewById(R.id.im_show_cpu);
        if (DisplaySettings.isShowCpu(this)) {
            this.ivcpu.setBackgroundResource(R.drawable.switch_on);
        } else {
            this.ivcpu.setBackgroundResource(R.drawable.switch_off);
        }

        // The add-shortcut row and its button both route to onClick, and both cases run the same
        // check-then-create steps.
        this.rlShortcut = (RelativeLayout) this.findViewById(R.id.rl_add_shortcut);
        this.btnShortcut = (Button) this.findViewById(R.id.bt_add_shortcut);

        this.rlShortcut.setOnClickListener(this);
        this.btnShortcut.setOnClickListener(this);
        ignore_list = (RelativeLayout) this.findViewById(R.id.rl_ignore_list);
        ignore_list.setOnClickListener(this);

        tvPoweris = (TextView) this.findViewById(R.id.power_is);

        ivBack = (LImageButton) this.findViewById(R.id.iv_setting_back);

        // The back button only closes this screen and saves nothing, because every toggle has
        // already committed its value.
        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlLowSave = (RelativeLayout) this.findViewById(R.id.rl_low_save);
        rlLowSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, LowPowSaveActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        rlSchedule = (RelativeLayout) this.findViewById(R.id.rl_schedule);
        rlSchedule.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ScheduleActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        llPowerIs = (RelativeLayout) this.findViewById(R.id.ll_power_is);
        // A tap builds a fresh popup, then shows it centred with no offset in the window that
        // holds the tapped row. This listener stops firing once the low-power switch makes the row
        // unclickable.
        llPowerIs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopuWindow();
                mWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        rlLowPowerNoti = (RelativeLayout) this.findViewById(R.id.rl_low_power_noti);
        // "isnoti" holds the keys isNoti, isCharging, isshow and isdrain, and "currentpower" holds
        // only "current".
        sharedPreferences = getSharedPreferences("isnoti", MODE_PRIVATE);
        editor1 = sharedPreferences.edit();
        sharedPreferencescurrent = getSharedPreferences("currentpower", MODE_PRIVATE);
        editorcurrent = sharedPreferencescurrent.edit();
        isNoti = sharedPreferences.getBoolean("isNoti", true);
        // The default of 30 matches the r5 choice. The popup picks its selected radio by comparing
        // the label text, so a stored 30 becomes "30%" and selects cb30, while a value outside
        // 10/20/30/40 leaves no radio selected.
        int current = sharedPreferencescurrent.getInt("current", 30);
        rlLowPowerNoti.setOnClickListener(this);
        imLowPower = (ImageView) findViewById(R.id.im_low_power_noti);
        if (isNoti) {
            imLowPower.setBackgroundResource(R.drawable.switch_on);
            // The label shows the threshold whether or not the alert is on, and only its
            // clickability and alpha show the off state.
            tvPoweris.setText(current + "%");
            llPowerIs.setClickable(true);
        } else {
            imLowPower.setBackgroundResource(R.drawable.switch_off);
            tvPoweris.setText(current + "%");
            // The row is made unclickable and dimmed, as the switch does when turned off.
            llPowerIs.setClickable(false);
            llPowerIs.setAlpha((float) 0.5);
        }
        // rlDrain at the later lookup is the same view id found again without a listener, so
        // draining clicks reach onClick through this registration.
        rlPowerDraining = (RelativeLayout) this.findViewById(R.id.rl_power_draining);
        rlPowerDraining.setOnClickListener(this);
        rlChargingNotifi = (RelativeLayout) this.findViewById(R.id.rl_charging_notifi);
        rlChargingNotifi.setOnClickListener(this);
        imCharging = (ImageView) findViewById(R.id.im_charging_notifi);
        // Charging, floating and draining use the same default of true as the low-power flag, so
        // each shows "on" until its first toggle.
        isCharging = sharedPreferences.getBoolean("isCharging", true);
        if (isCharging) {
            imCharging.setBackgroundResource(R.drawable.switch_on);
        } else {
            imCharging.setBackgroundResource(R.drawable.switch_off);
        }
        rlFloating = (RelativeLayout) this.findViewById(R.id.rl_show_floating);
        rlFloating.setOnClickListener(this);
        imFloating = (ImageView) this.findViewById(R.id.im_show_floating);
        isShow = sharedPreferences.getBoolean("isshow", true);
        if (isShow) {
            imFloating.setBackgroundResource(R.drawable.switch_on);
        } else {
            imFloating.setBackgroundResource(R.drawable.switch_off);
        }
        rlDrain = (RelativeLayout) this.findViewById(R.id.rl_power_draining);
        imDrain = (ImageView) this.findViewById(R.id.im_power_draining);
        isDrain = sharedPreferences.getBoolean("isdrain", true);
        if (isDrain) {
            imDrain.setBackgroundResource(R.drawable.switch_on);
        } else {
            imDrain.setBackgroundResource(R.drawable.switch_off);
        }
        rlshowBar = (RelativeLayout) this.findViewById(R.id.rl_showBar);
        rlshowBar.setOnClickListener(this);

        this.rlLockScreen = (RelativeLayout) this.findViewById(R.id.rl_show_lockscreen);

        this.imLockScreen = (ImageView) this.findViewById(R.id.im_show_lockscreen);
        // Lock-screen state is read with the application context, the same context that onClick
        // later uses to write it.
        if (DisplaySettings.isLockScreenShown(this.getApplicationContext())) {
            this.imLockScreen.setBackgroundResource(R.drawable.switch_on);
        } else {
            this.imLockScreen.setBackgroundResource(R.drawable.switch_off);
        }

        this.rlLockScreen.setOnClickListener(this);
    }

    /**
     * Every view registered with this listener lands here, including the popup's radio rows and
     * cancel button. Each switch case reads the current value, writes the opposite, and swaps the
     * image to match. Ids with no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_show_cpu:
                if (DisplaySettings.isShowCpu(this)) {
                    this.ivcpu.setBackgroundResource(R.drawable.switch_off);
                    DisplaySettings.setShowCpu(this, false);
                } else {
                    this.ivcpu.setBackgroundResource(R.drawable.switch_on);
                    DisplaySettings.setShowCpu(this, true);
                }
                break;
            case R.id.rl_low_power_noti:
                isNoti = sharedPreferences.getBoolean("isNoti", true);
                // Turning the alert off also locks the threshold row and dims it to half alpha,
                // and turning it on restores full alpha and clickability. This keeps the row in
                // step with how initView draws it.
                if (isNoti) {
                    imLowPower.setBackgroundResource(R.drawable.switch_off);
                    llPowerIs.setClickable(false);
                    llPowerIs.setAlpha((float) 0.5);
                    editor1.putBoolean("isNoti", false);
                    // commit writes synchronously, so the new value is on disk before this click
                    // returns.
                    editor1.commit();
                } else {
                    imLowPower.setBackgroundResource(R.drawable.switch_on);
                    llPowerIs.setClickable(true);
                    llPowerIs.setAlpha(1);
                    editor1.putBoolean("isNoti", true);
                    editor1.commit();
                }
                break;
            // The null check covers a cancel event arriving when no popup has been built yet.
            case R.id.bt_cancel:
                if (mWindow != null) {
                    mWindow.dismiss();
                }
                break;
            // Creation is skipped when hasShortcut finds a launcher entry with the same title.
            // Otherwise the install broadcast is sent and the "added" toast appears without any
            // reply from the launcher.
            case R.id.bt_add_shortcut:
                if (hasShortcut(this)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.hasbeen), Toast.LENGTH_SHORT).show();
                } else {
                    createShortCut();
                    MobclickAgent.onEvent(this, "shortcuts");
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
                }
                break;
            // r1, r3, r5 and r6 map to 10, 20, 30 and 40. Each choice updates the label, stores
            // the number and moves the selected image, but none of them dismisses the popup.
            case R.id.r1:
                tvPoweris.setText("10%");
                editorcurrent.putInt("current", 10);
                editorcurrent.commit();
                cb10.setBackgroundResource(R.drawable.icon_radiobutton_selected);
                cb20.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                cb30.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                cb40.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                break;
            case R.id.r3:
                tvPoweris.setText("20%");
                editorcurrent.putInt("current", 20);
                editorcurrent.commit();
                cb10.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                cb20.setBackgroundResource(R.drawable.icon_radiobutton_selected);
                cb30.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                cb40.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                break;
            case R.id.r5:
                tvPoweris.setText("30%");
                editorcurrent.putInt("current", 30);
                editorcurrent.commit();
                cb10.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                cb20.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                cb30.setBackgroundResource(R.drawable.icon_radiobutton_selected);
                cb40.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                break;
            case R.id.r6:
                tvPoweris.setText("40%");
                editorcurrent.putInt("current", 40);
                editorcurrent.commit();
                cb10.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                cb20.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                cb30.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
                cb40.setBackgroundResource(R.drawable.icon_radiobutton_selected);
                break;
            case R.id.rl_add_shortcut:
                if (hasShortcut(this)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.hasbeen), Toast.LENGTH_SHORT).show();
                } else {
                    createShortCut();
                    MobclickAgent.onEvent(this, "shortcuts");
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_charging_notifi:
                isCharging = sharedPreferences.getBoolean("isCharging", true);
                if (isCharging) {
                    imCharging.setBackgroundResource(R.drawable.switch_off);
                    editor1.putBoolean("isCharging", false);
                    editor1.commit();
                } else {
                    imCharging.setBackgroundResource(R.drawable.switch_on);
                    editor1.putBoolean("isCharging", true);
                    editor1.commit();
                }
                break;
            case R.id.rl_show_floating:
                isShow = sharedPreferences.getBoolean("isshow", true);
                if (isShow) {
                    // Turning floating off also cancels this app's notification with id 1. Turning
                    // it back on only stores true and does not post anything here.
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(1);
                    imFloating.setBackgroundResource(R.drawable.switch_off);
                    editor1.putBoolean("isshow", false);
                    editor1.commit();
                } else {
                    imFloating.setBackgroundResource(R.drawable.switch_on);
                    editor1.putBoolean("isshow", true);
                    editor1.commit();
                }
                break;
            case R.id.rl_power_draining:
                isDrain = sharedPreferences.getBoolean("isdrain", true);
                if (isDrain) {
                    imDrain.setBackgroundResource(R.drawable.switch_off);
                    editor1.putBoolean("isdrain", false);
                    editor1.commit();
                } else {
                    imDrain.setBackgroundResource(R.drawable.switch_on);
                    editor1.putBoolean("isdrain", true);
                    editor1.commit();
                }
                break;
            case R.id.rl_showBar:
                Intent intent = new Intent(SettingActivity.this, ShowStaticBar.class);
                SettingActivity.this.startActivity(intent);
                break;
            case R.id.rl_ignore_list:
                startActivity(new Intent(this, IgnoreListActivity.class));
                break;
            case R.id.rl_show_lockscreen:
                // The flag is flipped through DisplaySettings, where it is stored, and the image
                // is set to the new state.
                if (DisplaySettings.isLockScreenShown(this.getApplicationContext())) {
                    DisplaySettings.setLockScreenShown(this.getApplicationContext(), false);
                    this.imLockScreen.setBackgroundResource(R.drawable.switch_off);
                } else {
                    DisplaySettings.setLockScreenShown(this.getApplicationContext(), true);
                    this.imLockScreen.setBackgroundResource(R.drawable.switch_on);
                }
                break;
        }
    }

    /**
     * 创建桌面快捷方式
     */
    private void createShortCut() {
        // The request goes out as a broadcast that launchers may act on, and nothing reports back.
        // Success can only be checked afterwards with hasShortcut. The created shortcut opens
        // DeepCleanActivity.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("duplicate", false);   //不允许重复创建
        // 快捷方式名称
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getResources().getString(R.string.shortcutname));
        // 快捷方式图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.shortcutname);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 设置关联程序
        Intent launcherIntent = new Intent(getApplicationContext(), DeepCleanActivity.class);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        // 发送广播
        sendBroadcast(shortcutIntent);
    }

    /**
     * Queries the launcher favorites URI from LauncherUtil for rows whose title equals the
     * shortcut name string, and returns true when at least one row matches. A null cursor counts
     * as false, and the cursor is closed on every path where it exists. The match is by title
     * only, so any favorite with that title counts.
     */
    public static boolean hasShortcut(Context context) {
        String title = context.getString(R.string.shortcutname);
        final String uriStr = LauncherUtil.getFavoritesUri(context);
        final Uri CONTENT_URI = Uri.parse(uriStr);
        final Cursor c = context.getContentResolver().query(CONTENT_URI, null, "title=?", new String[]{title}, null);
        boolean result = false;
        if (c != null && c.getCount() > 0) {
            result = true;
        }
        if (c != null) {
            c.close();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, since initView finds all its views in it.
        this.setContentView(R.layout.activity_setting);

        this.initView();

    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause ends the same page that onResume started, so each visit is logged as one page
        // session.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(mPageName);
    }

    /**
     * Inflates a new popup layout on every call, wires its choices and cancel button to onClick,
     * and marks the radio that matches the current label. The caller shows the window; this method
     * only builds it and stores it in mWindow.
     */
    protected void showPopuWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.switch_power_is_layout, null);

        r1 = (RelativeLayout) contentView.findViewById(R.id.r1);
        r3 = (RelativeLayout) contentView.findViewById(R.id.r3);
        r5 = (RelativeLayout) contentView.findViewById(R.id.r5);
        r6 = (RelativeLayout) contentView.findViewById(R.id.r6);
        cb10 = (ImageView) contentView.findViewById(R.id.cb_10);
        cb20 = (ImageView) contentView.findViewById(R.id.cb_20);
        cb30 = (ImageView) contentView.findViewById(R.id.cb_30);
        cb40 = (ImageView) contentView.findViewById(R.id.cb_40);
        cancel = (Button) contentView.findViewById(R.id.bt_cancel);
        cancel.setOnClickListener(this);
        r1.setOnClickListener(this);
        r3.setOnClickListener(this);
        r5.setOnClickListener(this);
        r6.setOnClickListener(this);
        // Selection is taken from the label rather than from preferences. The label is set from
        // the stored value in initView and from each popup choice, so the two stay equal.
        String tvtext = tvPoweris.getText().toString();
        if (tvtext.equals("10%")) {
            cb10.setBackgroundResource(R.drawable.icon_radiobutton_selected);
            cb20.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
            cb30.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
            cb40.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
        }
        if (tvtext.equals("20%")) {
            cb10.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
            cb20.setBackgroundResource(R.drawable.icon_radiobutton_selected);
            cb30.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
            cb40.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
        }
        if (tvtext.equals("30%")) {
            cb10.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
            cb20.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
            cb30.setBackgroundResource(R.drawable.icon_radiobutton_selected);
            cb40.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
        }
        if (tvtext.equals("40%")) {
            cb10.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
            cb20.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
            cb30.setBackgroundResource(R.drawable.icon_radiobutton_unselected);
            cb40.setBackgroundResource(R.drawable.icon_radiobutton_selected);
        }
        // The window wraps its content and is focusable. The background is made transparent so
        // only the inflated layout's own drawing shows.
        mWindow = new PopupWindow(contentView);
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
        mWindow.setBackgroundDrawable(color);
    }
}
