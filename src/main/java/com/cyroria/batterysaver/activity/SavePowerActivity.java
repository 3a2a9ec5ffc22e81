/*
 * Scans for user apps that are using battery, shows them in a grid with an estimated time left,
 * and offers a one-tap optimize that either kills their background processes or walks through each
 * app's system details page. The list of Info entries is filled on a worker thread by one of two
 * scanners: usage stats from the last three days, or installed apps matched against running
 * processes. The scanner then hands off to the UI through the main-thread handler. Message 100
 * ends the scan animation and shows the results. Messages 400 and 500 drive the step-by-step walk
 * that a background thread runs while the result overlay is shown. Battery broadcasts update the
 * time-left labels, and a close-system-dialogs receiver ends the screen on Home or recent apps.
 */
package com.cyroria.batterysaver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.adapter.HouTaiProgressAdapter;
import com.cyroria.batterysaver.application.OBS;
import com.cyroria.batterysaver.dao.IgnoreListDBDao;
import com.cyroria.batterysaver.dialog.DialogUtil;
import com.cyroria.batterysaver.dialog.SuperOptimizeDialog;
import com.cyroria.batterysaver.dialog.Version5DialogTwo;
import com.cyroria.batterysaver.entity.Bean;
import com.cyroria.batterysaver.entity.Info;
import com.cyroria.batterysaver.entity.RuningApp;
import com.cyroria.batterysaver.service.MyAccessibilityService;
import com.cyroria.batterysaver.util.DensityUtil;
import com.cyroria.batterysaver.util.LauncherUtil;
import com.cyroria.batterysaver.util.PermissionUtil;
import com.cyroria.batterysaver.util.PhoneVersion;
import com.cyroria.batterysaver.view.AccessibilityTipsToast;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.common.prefs.DisplaySettings;
import vn.brilazo.obs.android.dialog.AccessibilityDialog;
import vn.brilazo.obs.android.dialog.ResultDialog;

public class SavePowerActivity extends Activity implements OnClickListener {
    /**
     * Static marker set to true in onCreate and cleared by onDestroy, onBackPressed, the Home key
     * and message 500, so it reads true while this screen is up and no walk has finished.
     */
    public static boolean flag1;
    public static Button bt_youhua;

    private HouTaiProgressAdapter adapter;
    private List<RuningApp> listdata;
    private ActivityManager aManager;
    private ImageView im_scan;
    private ImageView im_dian;
    private ImageButton im_super;
    private TextView tv_h;
    private TextView tv_m;
    private TextView tv_shuliang;
    private ImageView ivBack;
    private Animation iconA;
    private Animation anim_star;
    private TextView tv_yan_chang_h;
    private TextView tv_yan_chang_m;
    private LinearLayout ll_optimize_bar;
    private ImageView im_out;
    private ImageView im_star;

    private PackageManager pManager;
    /**
     * Not read or written anywhere in this class.
     */
    private int isover;
    private GridView gridView;

    protected int intLevel;
    protected int intScale;
    Bean bean;
    private AccessibilityDialog dialogserverce;
    private AccessibilityTipsToast tipstoast;
    private ResultDialog dialog;
    private LImageButton lv_ignore;
    private PopupWindow mWindow;
    private IgnoreListDBDao dao;
    private vn.brilazo.obs.andriod.batterystats2.service.CounterService mCounterService;

    private ActivityManager am;
    private boolean flag2;
    private HomeKeyEventBroadCastReceiver receiver;
    private SuperOptimizeDialog superDialog;

    private Version5DialogTwo version5Dialog2;
    /**
     * Percent thresholds for the time-left table: index k holds 98 - 2k, so battery[0] is 98 and
     * battery[48] is 2.
     */
    private int[] battery = {
                98, 96, 94, 92, 90, 88, 86, 84, 82, 80,
                78, 76, 74, 72, 70, 68, 66, 64, 62, 60,
                58, 56, 54, 52, 50, 48, 46, 44, 42, 40,
                38, 36, 34, 32, 30, 28, 26, 24, 22, 20,
                18, 16, 14, 12, 10, 8, 6, 4, 2};
    /**
     * Count of packages sent so far in the current walk, shown in the result dialog's progress
     * label; message 500 resets it to zero.
     */
    private int jindu_num = 0;
    /**
     * Shared between the scan threads, which add to it, and the UI thread, which reads its size
     * and hands it to the adapter. The synchronized wrapper covers single calls only, so iteration
     * must hold the list's lock, as the kill loop does.
     */
    private List<Info> list = Collections.synchronizedList(new ArrayList<Info>());
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. Worker threads can therefore post here to touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Sent by either scanner 1200 ms after it finishes. It stops the spinning scan and
            // blinking dot, plays the outer-circle animation (whose end starts the star), hides
            // the progress bar, shows the count, and gives the adapter the shared list itself
            // rather than a copy.
            if (msg.what == 100) {
                im_scan.clearAnimation();
                im_scan.setVisibility(View.GONE);
                im_dian.clearAnimation();
                im_dian.setVisibility(View.GONE);
                im_out.setVisibility(View.VISIBLE);
                im_out.startAnimation(iconA);
                ll_optimize_bar.setVisibility(View.GONE);
                tv_shuliang.setText(String.valueOf(list.size()));
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                setTime();

            }

            // One step of the walk. With five apps, the third message shows 3 against 5. A package
            // whose icon can't be found only skips the explosion image; its details page still
            // opens. INVOKE_TYPE is set before the settings screen is launched.
            if (msg.what == 400) {
                jindu_num++;
                ResultDialog.progressLabel.setText(jindu_num + "");
                ResultDialog.progressText.setText(list.size() + "");
                String pc = (String) msg.obj;
                try {
                    Drawable icon = pManager.getApplicationIcon(pc);
                    dialog.showImageWithExplosion(icon);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
                MyAccessibilityService.INVOKE_TYPE = 1;
                Intent detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                detailsIntent.setData(Uri.parse("package:" + pc));
                SavePowerActivity.this.startActivity(detailsIntent);
            }
            // End of a walk. The counter goes back to zero so the next run starts at 1, and the
            // finish button appears one second after the time result. The walk thread can send
            // this more than once, so these steps must be harmless when repeated.
            if (msg.what == 500) {
                jindu_num = 0;
                flag1 = false;
                dialog.showTimeResult();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ResultDialog.finishButton.setVisibility(View.VISIBLE);

                    }
                }, 1000);

            }

        }
    };

    /**
     * Keeps the walk thread's loop running; onClick sets it before starting, and the last index,
     * back press or Home key clears it.
     */
    public boolean flag = true;
    /**
     * Cursor into list for the walk thread, reset to 0 at the start of each run.
     */
    private int i = 0;


    /**
     * 电池状态广播
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @SuppressLint("ResourceAsColor")
        public void onReceive(Context arg0, Intent intent) {
            // Registered in init for ACTION_BATTERY_CHANGED, which is sticky, so the current level
            // arrives soon after registration without waiting for a change. A missing scale extra
            // defaults to 100, so level then reads directly as a percent.
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                intLevel = intent.getIntExtra("level", 0);
                intScale = intent.getIntExtra("scale", 100);
                onBatteryInfoReceiver(intLevel, intScale);
            }
        }
    };
    private String mPageName = "SavePowerActivity";


    // 通过UsageStats获取最近使用的应用
    private void AsnycDataTwo() {
        //开启子线程异步扫描应用列表
        new Thread() {
            // Runs off the main thread because queryUsageStats and icon loading can be slow;
            // results go into the shared list, and message 100 is posted when the pass is done.
            public void run() {
                long ts = System.currentTimeMillis();
                RecentUseComparator mRecentComp = new RecentUseComparator();
                UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

                // 利用UsageState查询软件
                long time = 3 * 24 * 3600 * 1000; // 查询三天内的历史记录
                List<UsageStats> stats = usageStatsManager.queryUsageStats(
                        UsageStatsManager.INTERVAL_BEST, ts - time, ts);
                // Most recently used first, so the grid order follows recency and the first entry
                // kept for a package is its newest.
                Collections.sort(stats, mRecentComp);
                for (UsageStats usageStats : stats) {
                    // Skips any package whose name contains "google", the Play Store package and
                    // this app itself before the costlier lookups below.
                    if (usageStats.getPackageName().contains("google")) {
                        continue;
                    }

                    if (usageStats.getPackageName().equals(
                            "com.android.vending")) {
                        continue;
                    }
                    if (usageStats.getPackageName().equals("com.cyroria.batterysaver")) {
                        continue;
                    }
                    if (dao.find(usageStats.getPackageName())) {
                        continue;
                    } // 如果是忽略列表，就滤掉
                    try {
                        // getApplicationInfo throws for packages that are no longer installed; the
                        // empty catch drops those entries, along with any whose icon lookup fails.
                        if ((pManager.getApplicationInfo(
                                usageStats.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                            continue;// 判断是不是系统应用，是的话就滤掉
                        // The stats can hold more than one entry for the same package, so this
                        // keeps each package in the list once.
                        if (isCunZai(usageStats.getPackageName()))
                            continue;
                        Info info = new Info();
                        info.setPackagename(usageStats.getPackageName());
                        info.setIcon(pManager.getApplicationIcon(usageStats
                                .getPackageName()));
                        list.add(info);
                    } catch (NameNotFoundException e) {
                    }
                }
                handler.sendEmptyMessageDelayed(100, 1200);

            }
        }.start();
    }

    //创建桌面快捷方式
    private void createShortCut() {
        // Sends the legacy launcher install-shortcut broadcast. The duplicate extra is false so
        // the launcher is asked not to add a second copy, and tapping the shortcut opens
        // DeepCleanActivity.
        Intent addShortCutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");     //创建快捷方式的Intent
        addShortCutIntent.putExtra("duplicate", false);      //是否允许重复创建
        String title = getResources().getString(R.string.shortcutname);     //获取快捷方式标题
        addShortCutIntent.putExtra(android.content.Intent.EXTRA_SHORTCUT_NAME, title);    //设置标题
        Parcelable icon = Intent.ShortcutIconResource.fromContext(          //图标
                getApplicationContext(), R.drawable.shortcutname);
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);      //将图标属性放入快捷方式中
        Intent mIntent = new Intent(getApplicationContext(), DeepCleanActivity.class);     //点击快捷方式时启动的Activity
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mIntent);    //点击快捷方式时启动该Activity
        sendBroadcast(addShortCutIntent);                 //发送广播
    }

    //判断快捷方式已经存在
    public static boolean hasShortcut(Context context) {
        // Looks for a row whose title equals the shortcut name in the launcher favorites table at
        // the URI LauncherUtil returns. A null cursor or zero rows gives false, and the cursor is
        // closed in either case before returning.
        String title = context.getString(R.string.shortcutname);
        final String uriStr = LauncherUtil.getFavoritesUri(context);
        final Uri CONTENT_URI = Uri.parse(uriStr);
        final Cursor c = context.getContentResolver().query(CONTENT_URI, null, "title=?", new String[]{title}, null);
        boolean result = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return result;
    }

    // 控件初始化
    private void init() {
        // Wires up the views and receivers and builds the dialogs. It must run after
        // setContentView and before initAnimation and any scan, because the handler and onClick
        // use the adapter, dialog and labels it sets.
        tipstoast = AccessibilityTipsToast.makeText(this, R.drawable.icon,
                Toast.LENGTH_LONG);
        tipstoast.setText(Html.fromHtml("Scroll to find <b>'Nimbo Power Optimize'</b> and turn it on"));
        lv_ignore = (LImageButton) findViewById(R.id.lb_ignore);
        lv_ignore.setOnClickListener(this);
        dao = new IgnoreListDBDao(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);// 返回按钮
        ivBack.setOnClickListener(this);
        tv_h = (TextView) findViewById(R.id.tv_timeleft_h);
        tv_m = (TextView) findViewById(R.id.tv_timeleft_m);
        bt_youhua = (Button) findViewById(R.id.bt_youhua); // 优化一下按钮
        bt_youhua.setOnClickListener(this);

        tv_shuliang = (TextView) findViewById(R.id.shuliang);// 数量
        ll_optimize_bar = (LinearLayout) findViewById(R.id.ll_optimize_probar);
        tv_yan_chang_h = (TextView) findViewById(R.id.yanchang_h);
        tv_yan_chang_m = (TextView) findViewById(R.id.yanchang_m);
        // The extended-time labels stay hidden; setTime only fills them so onClick can pass their
        // text to ShengDianActivity.
        tv_yan_chang_h.setVisibility(View.GONE);
        tv_yan_chang_m.setVisibility(View.GONE);

        /**
         * 电量
         */
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        SavePowerActivity.this.registerReceiver(mBatInfoReceiver, intentFilter);

        gridView = (GridView) findViewById(R.id.gridView1);

        adapter = new HouTaiProgressAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setLayoutAnimation(getAnimationController());
        // Built on the application object with an overlay window type, so it can stay on screen
        // over the settings pages the walk opens. FLAG_NOT_FOCUSABLE keeps it from taking key
        // focus from those pages.
        dialog = new ResultDialog(OBS.getInstance(), R.style.Dialog_Fullscreen);
        if (Build.VERSION.SDK_INT >= 26) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setCanceledOnTouchOutside(true);
        im_super = (ImageButton) findViewById(R.id.im_super);
        im_super.setOnClickListener(this);
        //设置superbutton背景
        if (DisplaySettings.isAccessibilityEnabled(this) && DisplaySettings.isSuperOptimizeEnabled(this)) {
            im_super.setBackgroundResource(R.drawable.switch_on);
            if (!hasShortcut(this)) {
                createShortCut();
                MobclickAgent.onEvent(this, "shortcuts");
            }
        } else {
            im_super.setBackgroundResource(R.drawable.switch_off);
        }
        // Any exception while building this dialog is swallowed and leaves superDialog null; the
        // later show call sits in its own try for that reason.
        try {
            superDialog = new SuperOptimizeDialog(
                    getApplicationContext(),
                    R.style.CustomDialog4,
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog3_rl1:
                                    superDialog.dismiss();
                                    break;
                            }
                        }

                    }
            );
            if (Build.VERSION.SDK_INT >= 26) {
                superDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
            } else {
                superDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
            }
        } catch (Exception e) {
        }
        dialogserverce = new AccessibilityDialog(this, R.style.CustomDialog4,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // The confirm button opens accessibility settings and, if drawing over
                            // other apps is allowed, shows the super-optimize hint over them.
                            case R.id.accessibilitygot:
                                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                                startActivity(intent);
                                dialogserverce.dismiss();
                                try {
                                    if (PermissionUtil.isAllowOnOtherAppsTop()) {
                                        superDialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Declining turns the switch off and stores the setting as disabled,
                            // so onRestart keeps showing it off.
                            case R.id.accessibilityno:
                                dialogserverce.dismiss();
                                im_super.setBackgroundResource(R.drawable.switch_off);
                                DisplaySettings.setSuperOptimizeEnabled(SavePowerActivity.this, false);
                                break;
                        }
                    }
                });
        // Listens for system-dialog closes to catch Home and recent-apps presses; onDestroy
        // unregisters it along with the battery receiver.
        receiver = new HomeKeyEventBroadCastReceiver();
        registerReceiver(receiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    // 动画控件初始化
    private void initAnimation() {
        // The spinner turns once per second about its own center and the dot fades in every 1.2 s,
        // both repeating until message 100 clears them. The outer circle's animation is loaded
        // here but only started by message 100, and its end listener then starts the star.
        im_scan = (ImageView) findViewById(R.id.im_scan);
        im_dian = (ImageView) findViewById(R.id.im_dian);
        im_out = (ImageView) findViewById(R.id.out_circle);
        im_star = (ImageView) findViewById(R.id.star);
        iconA = AnimationUtils
                .loadAnimation(this, R.anim.animiation);
        // setFillAfter keeps the final frame of each animation on screen after it ends instead of
        // snapping back.
        iconA.setFillAfter(true);
        anim_star = AnimationUtils.loadAnimation(this, R.anim.animiation_star);
        anim_star.setFillAfter(true);
        iconA.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                im_star.setVisibility(View.VISIBLE);
                im_star.startAnimation(anim_star);
            }
        });

        final RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);

        rotateAnimation.setRepeatCount(Animation.INFINITE);
        im_scan.startAnimation(rotateAnimation);

        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1200);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        im_dian.startAnimation(alphaAnimation);

    }

    //判断进程是否在运行
    public static boolean isBackground(Context context, String processName) {
        // Goes through every running process and returns true as soon as one has exactly this
        // name, whatever its importance; it returns false only when no process matches. setData
        // passes a package name, so it matches processes named after their package.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(processName)) {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;// 在后台
                } else {
                    return true;// 在前台
                }
            }
        }
        return false;
    }

    /**
     * Linear scan by package name, used by AsnycDataTwo to avoid adding the same package twice. It
     * returns false at once for an empty list.
     */
    private boolean isCunZai(String pg) { // 软件列表判断相同
        if (list == null || list.size() == 0)
            return false;
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPackagename().equals(pg)) {
                flag = true;
            }
        }
        return flag;
    }

    // 通过已安装应用和运行进程获取应用列表
    private void setData() {
        // 开启子线程异步扫描应用列表
        new Thread() {
            // Fallback scanner used when the usage-stats path is not taken or throws. It keeps
            // non-system, non-ignored apps that have a running process and posts message 100 after
            // 1200 ms, just as AsnycDataTwo does.
            public void run() {
                PackageManager pm = SavePowerActivity.this.getPackageManager();
                List<ApplicationInfo> infos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);// 取得所有已安装应用程序的
                for (int i = 0; i < infos.size(); i++) {
                    ApplicationInfo aminfo = infos.get(i);
                    if ((infos.get(i).flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                        continue;
                    if (dao.find(infos.get(i).packageName))
                        continue; // 如果是忽略列表，就滤掉
                    Info info = new Info();
                    info.setName(pm.getApplicationLabel(infos.get(i))// 别名
                            .toString());
                    info.setIcon(infos.get(i).loadIcon(pm));// 图标
                    info.setPackagename(infos.get(i).packageName);
                    if (isBackground(SavePowerActivity.this, infos.get(i).packageName)) {
                        list.add(info);
                    }
                    // The info for this app may have just been added if its process is running, so
                    // the same object is removed right after, keeping this app out of the list.
                    if (infos.get(i).packageName.equals("com.cyroria.batterysaver")) {// 自己不能优化自己
                        list.remove(info);
                    }
                }
                handler.sendEmptyMessageDelayed(100, 1200);
            }
        }.start();

    }

    /**
     * 对话框-显示所有忽略列表应用
     */
    private void showPopuWindow() {
        // Builds a new popup on each call, half the screen wide. It is focusable, and its
        // background is transparent; setting a background drawable lets a touch outside close it.
        // Its row is handled by onClick as rl_ignore.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.ignorelistpopuwidown, null);
        RelativeLayout rl_ignore = (RelativeLayout) contentView
                .findViewById(R.id.rl_ignore);
        rl_ignore.setOnClickListener(this);
        mWindow = new PopupWindow(contentView);
        int h = getWindowManager().getDefaultDisplay().getHeight();
        int w = getWindowManager().getDefaultDisplay().getWidth();
        mWindow.setWidth(w / 2);
        mWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.mystyle);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mWindow.setBackgroundDrawable(dw);
    }

    // 列表项展开动画
    public LayoutAnimationController getAnimationController() {
        // Each grid item scales up from its center over 500 ms. A delay of 0.1 staggers starts by
        // 0.1 × 500 = 50 ms, so in normal order the fourth item starts 150 ms after the first.
        int duration = 500;
        Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(duration);
        LayoutAnimationController controller = new LayoutAnimationController(
                animation, 0.1f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    // 列表项收起动画
    public LayoutAnimationController getCollapseAnimationController() {
        // Mirror of the expand controller, scaling from full size to zero. setFillAfter keeps the
        // items at zero size once the animation ends, so the grid looks empty after optimizing.
        int duration = 500;
        Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        LayoutAnimationController controller = new LayoutAnimationController(
                animation, 0.1f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    /**
     * When the screen was opened with the optimize extra, back returns to MainActivity. The
     * overlay dialog belongs to the application context and would outlive the activity, so it is
     * dismissed here, and flag is cleared to stop a running walk.
     */
    @Override
    public void onBackPressed() {
        if (flag2) {
            startActivity(new Intent(SavePowerActivity.this,
                    MainActivity.class));
        }
        dialog.dismiss();
        flag1 = false;
        flag = false;
        finish();
        super.onBackPressed();
    }

    /**
     * Converts the battery reading to a percentage and picks a displayed time left. The thresholds
     * are tested from lowest to highest with no else, so the last matching test wins. That means
     * the highest threshold not above the percentage sets the text. Example: level 45 with scale 50
     * gives 90, which first matches battery[4] = 90 and shows 09:16. At 50, battery[24] = 50 matches
     * but battery[23] = 52 does not, so it shows 05:23. Below 2 percent nothing matches and the
     * previous text stays. The order of these blocks must stay ascending, or a lower threshold
     * would overwrite a higher one.
     */
    public void onBatteryInfoReceiver(int intLevel, int intScale) {
        // 目前电量(百分比)
        int percent = (intLevel * 100) / intScale;
        if (percent >= battery[48]) {
            tv_h.setText("00");
            tv_m.setText("25");
        }
        if (percent >= battery[47]) {
            tv_h.setText("00");
            tv_m.setText("36");
        }
        if (percent >= battery[46]) {
            tv_h.setText("00");
            tv_m.setText("48");
        }
        if (percent >= battery[45]) {
            tv_h.setText("00");
            tv_m.setText("57");
        }
        if (percent >= battery[44]) {
            tv_h.setText("01");
            tv_m.setText("12");
        }
        if (percent >= battery[43]) {
            tv_h.setText("01");
            tv_m.setText("25");
        }
        if (percent >= battery[42]) {
            tv_h.setText("01");
            tv_m.setText("34");
        }
        if (percent >= battery[41]) {
            tv_h.setText("01");
            tv_m.setText("42");
        }
        if (percent >= battery[40]) {
            tv_h.setText("01");
            tv_m.setText("59");
        }
        if (percent >= battery[39]) {
            tv_h.setText("02");
            tv_m.setText("12");
        }
        if (percent >= battery[38]) {
            tv_h.setText("02");
            tv_m.setText("25");
        }
        if (percent >= battery[37]) {
            tv_h.setText("02");
            tv_m.setText("37");
        }
        if (percent >= battery[36]) {
            tv_h.setText("02");
            tv_m.setText("57");
        }
        if (percent >= battery[35]) {
            tv_h.setText("03");
            tv_m.setText("13");
        }
        if (percent >= battery[34]) {
            tv_h.setText("03");
            tv_m.setText("28");
        }
        if (percent >= battery[33]) {
            tv_h.setText("03");
            tv_m.setText("36");
        }
        if (percent >= battery[32]) {
            tv_h.setText("03");
            tv_m.setText("49");
        }
        if (percent >= battery[31]) {
            tv_h.setText("03");
            tv_m.setText("56");
        }
        if (percent >= battery[30]) {
            tv_h.setText("04");
            tv_m.setText("14");
        }
        if (percent >= battery[29]) {
            tv_h.setText("04");
            tv_m.setText("17");
        }
        if (percent >= battery[28]) {
            tv_h.setText("04");
            tv_m.setText("26");
        }
        if (percent >= battery[27]) {
            tv_h.setText("04");
            tv_m.setText("37");
        }
        if (percent >= battery[26]) {
            tv_h.setText("04");
            tv_m.setText("58");
        }
        if (percent >= battery[25]) {
            tv_h.setText("05");
            tv_m.setText("14");
        }
        if (percent >= battery[24]) {
            tv_h.setText("05");
            tv_m.setText("23");
        }
        if (percent >= battery[23]) {
            tv_h.setText("05");
            tv_m.setText("44");
        }
        if (percent >= battery[22]) {
            tv_h.setText("05");
            tv_m.setText("51");
        }
        if (percent >= battery[21]) {
            tv_h.setText("06");
            tv_m.setText("08");
        }
        if (percent >= battery[20]) {
            tv_h.setText("06");
            tv_m.setText("19");
        }
        if (percent >= battery[19]) {
            tv_h.setText("06");
            tv_m.setText("26");
        }
        if (percent >= battery[18]) {
            tv_h.setText("06");
            tv_m.setText("37");
        }
        if (percent >= battery[17]) {
            tv_h.setText("06");
            tv_m.setText("43");
        }
        if (percent >= battery[16]) {
            tv_h.setText("06");
            tv_m.setText("58");
        }
        if (percent >= battery[15]) {
            tv_h.setText("07");
            tv_m.setText("14");
        }
        if (percent >= battery[14]) {
            tv_h.setText("07");
            tv_m.setText("26");
        }
        if (percent >= battery[13]) {
            tv_h.setText("07");
            tv_m.setText("37");
        }
        if (percent >= battery[12]) {
            tv_h.setText("07");
            tv_m.setText("45");
        }
        if (percent >= battery[11]) {
            tv_h.setText("07");
            tv_m.setText("49");
        }
        if (percent >= battery[10]) {
            tv_h.setText("07");
            tv_m.setText("56");
        }
        if (percent >= battery[9]) {
            tv_h.setText("08");
            tv_m.setText("13");
        }
        if (percent >= battery[8]) {
            tv_h.setText("08");
            tv_m.setText("29");
        }
        if (percent >= battery[7]) {
            tv_h.setText("08");
            tv_m.setText("37");
        }
        if (percent >= battery[6]) {
            tv_h.setText("08");
            tv_m.setText("49");
        }
        if (percent >= battery[5]) {
            tv_h.setText("09");
            tv_m.setText("04");
        }
        if (percent >= battery[4]) {
            tv_h.setText("09");
            tv_m.setText("16");
        }
        if (percent >= battery[3]) {
            tv_h.setText("09");
            tv_m.setText("25");
        }
        if (percent >= battery[2]) {
            tv_h.setText("09");
            tv_m.setText("37");
        }
        if (percent >= battery[1]) {
            tv_h.setText("09");
            tv_m.setText("49");
        }
        if (percent >= battery[0]) {
            tv_h.setText("10");
            tv_m.setText("02");
        }
    }

    /**
     * Handles this activity's views and the popup's row. The same listener is passed to both.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 返回
                if (flag2) {
                    startActivity(new Intent(SavePowerActivity.this,
                            MainActivity.class));
                }
                finish();
                break;
            case R.id.lb_ignore:
                showPopuWindow();
                // Shown at the top-right corner, 15 px in from the right edge; the y offset is
                // DensityUtil.dip2px(this, 15) plus 40.
                mWindow.showAtLocation(lv_ignore, Gravity.TOP | Gravity.RIGHT,
                        15, DensityUtil.dip2px(this,
                                15) + 40);
                break;
            case R.id.im_super:
                // Three-way switch. Both settings on turns super optimize off. Accessibility on
                // alone turns it on. With accessibility off, the accessibility dialog opens if
                // overlays are allowed; otherwise the overlay-permission dialog opens.
                if (DisplaySettings.isSuperOptimizeEnabled(this) && DisplaySettings.isAccessibilityEnabled(this)) {
                    im_super.setBackgroundResource(R.drawable.switch_off);
                    DisplaySettings.setSuperOptimizeEnabled(SavePowerActivity.this, false);
                    MobclickAgent.onEvent(this, "super_optimize_off");
                } else if (DisplaySettings.isAccessibilityEnabled(this)) {
                    im_super.setBackgroundResource(R.drawable.switch_on);
                    DisplaySettings.setSuperOptimizeEnabled(SavePowerActivity.this, true);
                    MobclickAgent.onEvent(this, "super_optimize_on");
                } else if (PermissionUtil.isAllowOnOtherAppsTop()) {
                    dialogserverce.show();
                } else {
                    DialogUtil.openDialogPermissionDialog(SavePowerActivity.this);
                }
                break;
            case R.id.rl_ignore:
                startActivity(new Intent(SavePowerActivity.this,
                        IgnoreListActivity.class));
                mWindow.dismiss();
                break;
            case R.id.bt_youhua: // 一键优化
                // An empty list only shows a toast, so the walk and kill paths below always start
                // with at least one entry.
                if (list.size() == 0) {
                    Toast.makeText(SavePowerActivity.this,
                            SavePowerActivity.this.getResources().getString(R.string.repair_wancheng2),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Stores an end time 120 × 1000 = 120,000 ms from now, two minutes ahead.
                    DisplaySettings.setOptimizeEndTime(SavePowerActivity.this, System.currentTimeMillis() + 120 * 1000);// 两分钟后
                    //超级优化开启，逐个打开应用详情页处理
                    if (DisplaySettings.isSuperOptimizeEnabled(SavePowerActivity.this)) {
                        // The count drops to 0 at once and the result overlay is shown before the
                        // walk begins. Each message 400 then refills its progress labels.
                        tv_shuliang.setText(String.valueOf(0));
                        gridView.setLayoutAnimation(getCollapseAnimationController());
                        dialog.show();
                        // Each run walks the list from its start.
                        flag = true;
                        i = 0;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Walks the list one package every 3 seconds, using the field i as
                                // the cursor. flag is cleared before sending the message for the
                                // last index, so that package is still sent before the loop ends.
                                // flag is also cleared by onBackPressed and the Home key, which
                                // stop the walk early. Each pass sends message 400, which opens
                                // that app's details page. A 500 is sent when flag drops, and
                                // again after the loop.
                                while (flag) {
                                    if (list.size() != 0) {
                                        // With three apps, indexes 0 and 1 go out with flag still
                                        // true; index 2 clears flag, is sent, and after the sleep
                                        // a 500 follows, then another 500 after the loop.
                                        if (i == list.size() - 1) {
                                            flag = false;
                                        }
                                        android.os.Message msg = new android.os.Message();
                                        msg.obj = list.get(i).getPackagename();
                                        msg.what = 400;
                                        handler.sendMessage(msg);
                                        try {
                                            sleep(3000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        i++;
                                        if (!flag) {
                                            handler.sendEmptyMessage(500);
                                        }
                                    } else {
                                        handler.sendEmptyMessage(500);
                                    }
                                }
                                handler.sendEmptyMessage(500);
                            }
                        }.start();
                    } else if (list != null) {
                        //未开启超级优化，采用杀死进程
                        Log.e("OpenBatterySaver", "ok");
                        // Without super optimize, background processes are killed on a pool
                        // thread, then the UI collapses the grid. After 700 ms it opens
                        // ShengDianActivity with the extended-time texts from setTime and closes
                        // this screen.
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                // The kill loop holds the list's lock while it goes through list,
                                // so a scan thread still adding to it waits.
                                synchronized (list) {
                                    for (Info info : list) {// 一键优化
                                        String pn = info.getPackagename();
                                        am.killBackgroundProcesses(pn);
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                tv_shuliang.setText(String.valueOf(0));
                                gridView.setLayoutAnimation(getCollapseAnimationController());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(
                                                SavePowerActivity.this,
                                                ShengDianActivity.class);
                                        // These texts were set by setTime from the list size when
                                        // message 100 arrived; with 12 apps they are "0" and "45".
                                        String h = tv_yan_chang_h.getText()
                                                .toString();
                                        String m = tv_yan_chang_m.getText()
                                                .toString();
                                        intent.putExtra("h", h);
                                        intent.putExtra("m", m);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 700);

                            }

                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
        }
    }

    /**
     * requestWindowFeature has to come before setContentView, which throws if a feature is
     * requested after content is added. init and initAnimation must run before a scan starts,
     * because the scan's message 100 uses the views they set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consumption_fragment1);
        version5Dialog2 = new Version5DialogTwo(SavePowerActivity.this,
                R.style.CustomDialog4, new OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.textViewgot2:
                        version5Dialog2.dismiss();
                        break;
                }
            }
        });
        // True when the screen was launched with the optimize extra set; back and the back icon
        // use it to return to MainActivity.
        flag2 = getIntent().getBooleanExtra("optimize", false);
        if (flag2) {
            MobclickAgent.onEvent(this, "resident_notifi_optimize_click");
        }
        flag1 = true;
        am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        aManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        pManager = getPackageManager();
        tipstoast = new AccessibilityTipsToast(getApplicationContext());
        init();
        initAnimation();
        // 开启子线程异步扫描应用列表
        if ("5".equals(PhoneVersion.GetVersion()) || "6".equals(PhoneVersion.GetVersion())) {
            try {
                if (!PhoneVersion.needPermissionForBlocking(this)) {
                    synchronized (this) {
                        AsnycDataTwo();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 26) {
                        version5Dialog2.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
                    } else {
                        version5Dialog2.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
                    }
                    version5Dialog2.show();
                    Intent intent = new Intent(
                            Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                }
            } catch (Exception e) {
                synchronized (this) {
                    setData();
                }
            }
        } else {
            synchronized (this) {
                setData();
            }
        }

    }

    /**
     * Unregisters both receivers that init registered, so init must have run for these calls to
     * succeed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        flag1 = false;
        unregisterReceiver(receiver);
        unregisterReceiver(mBatInfoReceiver);
    }

    /**
     * Pairs with onResume so the analytics page timing for this screen starts and ends under the
     * same name.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Runs when the user comes back, for example from accessibility or usage-access settings. It
     * refreshes the switch from the stored settings and rescans only if the list is still empty.
     * On versions 5 and 6, still lacking usage access closes the screen, while gaining it starts
     * the usage-stats scan and clears the pending flag.
     */
    protected void onRestart() {
        super.onRestart();
        if (DisplaySettings.isAccessibilityEnabled(this) && DisplaySettings.isSuperOptimizeEnabled(this)) {
            im_super.setBackgroundResource(R.drawable.switch_on);
            if (!hasShortcut(this)) {
                createShortCut();
                MobclickAgent.onEvent(this, "shortcuts");
            }
        } else {
            im_super.setBackgroundResource(R.drawable.switch_off);
        }
        if (list.size() == 0) {
            if ("5".equals(PhoneVersion.GetVersion()) || "6".equals(PhoneVersion.GetVersion())) {
                try {
                    if (!PhoneVersion.needPermissionForBlocking(this)) {
                        AsnycDataTwo();
                        DisplaySettings.setUsageAccessPending(this, false);
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    setData();
                }
            } else {
                setData();
            }
        }

    }

    /**
     * Starts the page timing that onPause ends.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(mPageName);
    }

    /**
     * Picks the extended-time text from the number of listed apps. The tests ascend with no else,
     * so the last match wins: 0–4 apps give 0:18, 5–7 give 0:21, 8–9 give 0:33, 10–14 give 0:45,
     * 15–19 give 1:03 and 20 or more give 1:14.
     */
    public void setTime() {
        if (list.size() >= 0) {
            tv_yan_chang_h.setText("0");
            tv_yan_chang_m.setText("18");
        }
        if (list.size() >= 5) {
            tv_yan_chang_h.setText("0");
            tv_yan_chang_m.setText("21");
        }
        if (list.size() >= 8) {
            tv_yan_chang_h.setText("0");
            tv_yan_chang_m.setText("33");
        }
        if (list.size() >= 10) {
            tv_yan_chang_h.setText("0");
            tv_yan_chang_m.setText("45");
        }
        if (list.size() >= 15) {
            tv_yan_chang_h.setText("1");
            tv_yan_chang_m.setText("03");
        }
        if (list.size() >= 20) {
            tv_yan_chang_h.setText("1");
            tv_yan_chang_m.setText("14");
        }
    }

    // 监听Home键退出对话框
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        /**
         * The extra key and two of its values sent with ACTION_CLOSE_SYSTEM_DIALOGS, used to tell
         * a Home press from the recent-apps key.
         */
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A home press stops the optimize loop and closes the result dialog and this screen.
            // Opening recent apps only closes the screen.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Other closes carry no reason or a different one and are ignored, so the screen
                // stays open.
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        flag1 = false;
                        flag = false;
                        dialog.dismiss();
                        finish();
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 最近使用比较器
     */
    public static class RecentUseComparator implements
            Comparator<UsageStats> {

        /**
         * Orders by last use, newest first. Comparing the two longs instead of subtracting keeps
         * the result at -1, 0 or 1 without narrowing a long difference to an int.
         */
        @Override
        public int compare(UsageStats lhs, UsageStats rhs) {
            return (lhs.getLastTimeUsed() > rhs.getLastTimeUsed()) ? -1
                    : (lhs.getLastTimeUsed() == rhs.getLastTimeUsed()) ? 0 : 1;
        }
    }
}
