/*
 * Hosts five tabbed fragments in a ViewPager driven by radio buttons, and on each start also
 * counts launches, may add a launcher shortcut and asks a server for update and promotion data.
 * The request runs on a background thread in neitui, which parses the JSON reply into a
 * GameInfosVersionModel and, on even launch counts, hands it to handlerversoin on the main thread.
 * That handler shows an update dialog when the reply carries an update path, and 15 seconds later
 * posts a message to handlertimer, which offers the promoted app only if its package is not
 * installed. Because windowFocus follows onResume and onPause, a reply that lands while the
 * activity is paused shows nothing. Tab switches, shortcut creation and page views are reported as
 * MobclickAgent events.
 */
package com.cyroria.batterysaver;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;

import com.cyroria.batterysaver.activity.DeepCleanActivity;
import com.cyroria.batterysaver.activity.MyConfig;
import com.cyroria.batterysaver.adapter.MyFragmentPagerAdapter;
import com.cyroria.batterysaver.dialog.ExitDialog;
import com.cyroria.batterysaver.entity.GameInfosVersionModel;
import com.cyroria.batterysaver.fragment.ChargeFragment;
import com.cyroria.batterysaver.fragment.ModeTabFragment;
import com.cyroria.batterysaver.fragment.RankFragment1;
import com.cyroria.batterysaver.fragment.RepairFragment;
import com.cyroria.batterysaver.fragment.SaveFragment;
import com.cyroria.batterysaver.service.BatteryInfoService1;
import com.cyroria.batterysaver.util.LauncherUtil;
import com.cyroria.batterysaver.util.PhoneVersion;
import com.cyroria.batterysaver.util.Utils;
import com.common.prefs.DisplaySettings;
import com.garnorio.material.dialog.MaterialDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each radio button gets one of these with its page index 0 to 4; a click logs a click event
     * and a show event for that tab, then jumps to the page without animation. The index must
     * match the order in which initView adds the fragments.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            this.index = i;
        }

        public void onClick(View view) {
            if (this.index == 0) {
                MobclickAgent.onEvent(MainActivity.this, "save_click");
                MobclickAgent.onEvent(MainActivity.this, "save_show");
            }
            if (this.index == 1) {
                MobclickAgent.onEvent(MainActivity.this, "charge_click");
                MobclickAgent.onEvent(MainActivity.this, "charge_show");
            }
            if (this.index == 2) {
                MobclickAgent.onEvent(MainActivity.this, "repair_click");
                MobclickAgent.onEvent(MainActivity.this, "repair_show");
            }
            if (this.index == 3) {
                MobclickAgent.onEvent(MainActivity.this, "mode_click");
                MobclickAgent.onEvent(MainActivity.this, "save_mode");
            }
            if (this.index == 4) {
                MobclickAgent.onEvent(MainActivity.this, "rank_click");
                MobclickAgent.onEvent(MainActivity.this, "rank_show");
            }
            mPager.setCurrentItem(this.index, false);
        }
    }

    /**
     * Keeps the radio buttons in step when the user swipes: the selected page index checks the
     * matching button and logs that tab's show event, and any index outside 0 to 4 is ignored.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        MyOnPageChangeListener() {
        }

        public void onPageScrollStateChanged(int i) {
        }

        public void onPageScrolled(int i, float f, int i2) {
        }

        /**
         * Also fires when MyOnClickListener or onResume changes the page, so every path to a page
         * ends with its button checked.
         */
        public void onPageSelected(int i) {
            switch (i) {
                case 0:
                    btSave.setChecked(true);
                    MobclickAgent.onEvent(MainActivity.this, "save_show");
                    return;
                case 1:
                    btCharge.setChecked(true);
                    MobclickAgent.onEvent(MainActivity.this, "charge_show");
                    return;
                case 2:
                    btRepair.setChecked(true);
                    MobclickAgent.onEvent(MainActivity.this, "repair_show");
                    return;
                case 3:
                    btMode.setChecked(true);
                    MobclickAgent.onEvent(MainActivity.this, "save_mode");
                    return;
                case 4:
                    btRank.setChecked(true);
                    MobclickAgent.onEvent(MainActivity.this, "rank_show");
                    return;
                default:
                    return;
            }
        }
    }

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TITLE = "title";
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    /**
     * Set to the newest instance in onCreate and cleared in onDestroy only by that same instance.
     */
    public static MainActivity currentInstance;
    /**
     * True between onResume and onPause.
     */
    public static boolean isForeground = false;
    protected BatteryInfoService1 batteryinfoservice;
    /**
     * Set true in onResume and false in onPause; read only by the message-20 branch of
     * handlertimer.
     */
    private boolean AD = false;
    private RadioButton btCharge;
    private RadioButton btMode;
    private RadioButton btRank;
    private RadioButton btRepair;
    private RadioButton btSave;
    private boolean charge;
    SharedPreferences.Editor editor;
    private ExitDialog exitdialog;
    private int fankui;
    private ChargeFragment fragmentCharge;
    private ModeTabFragment fragmentMode;
    private RankFragment1 fragmentRank1;
    private RepairFragment fragmentRepair;
    private SaveFragment fragmentSave;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Written by the background thread in neitui from the reply; the reply is used only when this
     * is 0 and status is 1.
     */
    public int in_control;
    GameInfosVersionModel info;
    private Intent intentNoti;
    private ViewPager mPager;
    private String ntId;
    PackageInfo packageInfo;
    private int pingfen;
    /**
     * Launch count loaded and bumped by count(); neitui forwards the reply to the UI only when
     * this is even.
     */
    private int record;
    private boolean repair;
    private Resources resources;
    private boolean schedule;
    SharedPreferences sharedPreferences;
    public int status;
    /**
     * Gates handlerversoin: cleared in onPause and set in onResume, so an update message that
     * arrives while paused is dropped together with the promotion check it would have scheduled.
     */
    private boolean windowFocus = true;
    private String newVersionUrl = "";
    // Runs the reply's ad interval; cancelled in onDestroy, so a reply after that schedules nothing.
    private final Timer timer = new Timer();
    public static final int UPDATE_TAG = 0x234; // 升级
    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread, where the dialogs have to be shown; the background thread in neitui reaches the UI
     * only through this handler.
     */
    Handler handlerversoin = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.v("wwwww", "564===============" + windowFocus);
            // Only UPDATE_TAG is handled, and only while in front; otherwise info and ntId keep
            // their previous values and no promotion check is scheduled.
            if (msg.what == UPDATE_TAG && windowFocus) {
                info = (GameInfosVersionModel) msg.obj;
                // ntId and info are kept in fields because handlertimer reads them 15 seconds
                // later.
                ntId = info.getNtId();
                Log.e("wwwww", "ntId=" + ntId);
                newVersionUrl = info.getUpdatePath();
                // An empty update path skips the dialog but still schedules the promotion check
                // below.
                if (!newVersionUrl.equals("")) {
                    try {
                        new MaterialDialog.Builder(MainActivity.this).setIconId(R.drawable.icon_update)
                                .setTitle(resources.getString(R.string.update_dialog_title))
                                .setMessage(resources.getString(R.string.update_dialog_msg))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            // When the store app is absent this returns null and
                                            // the next line throws, so the catch opens the
                                            // download page in a browser instead.
                                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
                                            intent.setComponent(new ComponentName("com.android.vending",
                                                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                                            // The store page is addressed by this app's own
                                            // package name.
                                            intent.setData(Uri.parse("market://details?id=" + Utils.getPackageName(getApplicationContext())));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            startActivity(
                                                    new Intent("android.intent.action.VIEW",
                                                            Uri.parse("http://apktop.downloadatoz.com/upload_swf/com.cyroria.batterysaver.apk")));
                                        }
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } catch (Exception e1) {
                    }
                }
                // Fifteen seconds after the update step, message 10000 asks handlertimer to check
                // for the promotion.
                Message message = new Message();
                message.what = 10000;
                handlertimer.sendMessageDelayed(message, 15000);
                Log.v("ppp", message.what + "");
            }
        }
    };

    /**
     * Handles code 20, posted by the ad-interval timer from neitui, and code 10000, posted once
     * per reply by handlerversoin; any other code only reaches the base class.
     */
    Handler handlertimer = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    if (AD) {
                    }
                    break;
                case 10000:
                    // Needs an ntId, which neitui sets only from the first neitui_list entry's
                    // url_scheme; an update-only reply leaves it null, so no promotion dialog
                    // follows.
                    if (!(ntId == null) && !"".equals(ntId)) {
                        Log.e("wwwww", "neitui------------------------");
                        try {
                            // ntId is looked up as a package name: if that package is installed,
                            // the promotion is skipped.
                            packageInfo = getPackageManager().getPackageInfo(ntId, 0);

                        } catch (PackageManager.NameNotFoundException e1) {
                            // Not installed: the null here sends control into the promotion dialog
                            // below.
                            packageInfo=null;
                            e1.printStackTrace();
                        }

                        // info is the model last stored by handlerversoin, never null once ntId is
                        // set, since both come from the same message.
                        final String ntPath = info.getNtPath();
                        Log.e("wwww", "ntPath=" + ntPath);

                        if (packageInfo == null) {

                            // The dialog also needs a non-empty ntPath; its title and message come
                            // from the promotion's headline and description, and OK opens ntPath
                            // with ACTION_VIEW.
                            if (!(ntPath == null) && !"".equals(ntPath)) {
                                final String ntTitle = info.getNtTitle();
                                final String ntMsg = info.getNtMsg();
                                try {
                                    new MaterialDialog.Builder(MainActivity.this).setTitle(ntTitle).setMessage(ntMsg)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // 通过Uri获得连接
                                                    Uri uri = Uri.parse(ntPath);
                                                    // 新建Intent，参数为Action：ACTION_VIEW
                                                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                                                    // Activity的启动
                                                    startActivity(intent);
                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                } catch (Exception e2) {
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Keeps batteryinfoservice pointing at the bound binder while connected and null after a
     * disconnect, so any reader has to expect null.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            batteryinfoservice = (BatteryInfoService1) service;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            batteryinfoservice = null;
        }
    };

    /**
     * Adds one to the key_record counter in the countName preferences and writes it synchronously
     * with commit, so neitui's thread sees this launch's value; for example the third launch
     * stores 3, which is odd, so no dialog is shown that time.
     */
    private void count() {
        this.record = this.sharedPreferences.getInt("key_record", 0);
        this.record++;
        this.editor.putInt("key_record", this.record);
        this.editor.commit();
    }

    /**
     * Asks the launcher through the INSTALL_SHORTCUT broadcast for a home-screen icon named by the
     * shortcutname string that opens DeepCleanActivity; duplicate set to false asks it not to add
     * a second copy.
     */
    private void createShortCut() {
        Intent addShortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(
                Intent.EXTRA_SHORTCUT_NAME,
                getResources().getString(R.string.shortcutname)
        );
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.drawable.shortcutname);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        Intent myIntent = new Intent(getApplicationContext(),
                DeepCleanActivity.class);
        addShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
                myIntent);
        sendBroadcast(addShortcutIntent);
    }

    boolean flag = true;

    /**
     * Looks for a launcher favourites row whose title equals the shortcut name, using the URI from
     * LauncherUtil; any exception returns false, which makes onCreate send the shortcut broadcast
     * again. The cursor is closed in finally on every path.
     */
    public static boolean hasShortcut(Context context) {// 判断快捷方式是否存在
        Cursor c = null;
        try {
            String title = context.getString(R.string.shortcutname);// 在string中写好
            String uriStr;
            uriStr = LauncherUtil.getFavoritesUri(context);
            final Uri CONTENT_URI = Uri.parse(uriStr);
            c = context.getContentResolver().query(CONTENT_URI, null, "title=?",
                    new String[]{title}, null);
            if ((c != null) && (c.getCount() > 0))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Click handler for the exit dialog: exit sends the user to the home screen without finishing
     * this activity, while watch_now and ll_callor open another app's store page.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exit:
                    exitdialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    break;
                case R.id.watch_now:
                case R.id.ll_callor:
                    exitdialog.dismiss();
                    try {

                        // As in the update dialog, a missing store app makes this null and the
                        // next line throw, so the catch opens the same page in a browser.
                        Intent toGoogleMarket = getPackageManager()
                                .getLaunchIntentForPackage("com.android.vending");

                        toGoogleMarket
                                .setComponent(new ComponentName("com.android.vending",
                                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                        toGoogleMarket.setData(Uri
                                .parse("market://details?id=com.allinone.callerid&referrer=battery_showcaller"));
                        startActivity(toGoogleMarket);
                    } catch (Exception e) {
                        Intent webIntent = new Intent();
                        webIntent.setAction(Intent.ACTION_VIEW);
                        webIntent.setData(Uri
                                .parse("https://play.google.com/store/apps/details?id=com.allinone.callerid&referrer=battery_showcaller"));
                        startActivity(webIntent);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the five pages in the fixed order Save, Charge, Repair, Mode, Rank; the indices in
     * MyOnClickListener, MyOnPageChangeListener and onResume all rely on this order.
     */
    private void initView() {

        this.btSave = (RadioButton) findViewById(R.id.radio0);
        this.btCharge = (RadioButton) findViewById(R.id.radio1);
        this.btRepair = (RadioButton) findViewById(R.id.radio2);
        this.btMode = (RadioButton) findViewById(R.id.radio3);
        this.btRank = (RadioButton) findViewById(R.id.radio4);
        this.mPager = (ViewPager) findViewById(R.id.viewpager1);
        this.btSave.setOnClickListener(new MyOnClickListener(0));
        this.btCharge.setOnClickListener(new MyOnClickListener(1));
        this.btRepair.setOnClickListener(new MyOnClickListener(2));
        this.btMode.setOnClickListener(new MyOnClickListener(3));
        this.btRank.setOnClickListener(new MyOnClickListener(4));

        this.fragmentsList = new ArrayList<>();
        this.fragmentSave = new SaveFragment();
        this.fragmentCharge = new ChargeFragment();
        this.fragmentRepair = new RepairFragment();
        this.fragmentRank1 = new RankFragment1();
        this.fragmentMode = new ModeTabFragment();
        this.fragmentsList.add(this.fragmentSave);
        this.fragmentsList.add(this.fragmentCharge);
        this.fragmentsList.add(this.fragmentRepair);
        this.fragmentsList.add(this.fragmentMode);
        this.fragmentsList.add(this.fragmentRank1);
        this.mPager.setCurrentItem(0);
        MobclickAgent.onEvent(this, "save_show");

        this.mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), this.fragmentsList));
        // A limit of 4 with five pages keeps the other four pages within the offscreen range of
        // whichever page is current.
        this.mPager.setOffscreenPageLimit(4);
        this.mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Fetches update and promotion data on a new thread after a two-second delay, keeping the
     * network call off the UI thread. The GET has a 60-second connect timeout; a non-200 code, a
     * network error or malformed JSON ends the thread with nothing shown.
     */
    private void neitui() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    // The server address is a setting: the system property "update.server", else the string resource.
                    String address = System.getProperty("update.server", getString(R.string.update_server)) + "?id=" +
                            Utils.getPackageName(getApplicationContext()) +
                            "&version=" + Utils.getVersionName(getApplicationContext()) + "&is_android=1";

                    Log.e("wwwww", address + "----------------");
                    URL url = new URL(address);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setConnectTimeout(60000);
                    httpURLConnection.setRequestMethod("GET");
                    int responseCode = httpURLConnection.getResponseCode();
                    if (responseCode == 200) {
                        StringBuffer stringBuffer = new StringBuffer();
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(httpURLConnection.getInputStream()));
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine == null) {
                                break;
                            }
                            stringBuffer.append(readLine);
                        }
                        bufferedReader.close();
                        httpURLConnection.disconnect();
                        // A reply without status or in_control throws here and ends the thread
                        // through the outer catch.
                        JSONObject reply = new JSONObject(stringBuffer.toString());
                        status = reply.getInt("status");
                        in_control = reply.getInt("in_control");
                        Log.v("version", "22222222status:" + status);
                        Log.v("version", "3333333in_control" + in_control);
                        // Only status 1 with in_control 0 goes on; any other pair returns with
                        // nothing scheduled.
                        if (status == 1 && in_control == 0) {

                            GameInfosVersionModel gameInfosVersionModel = new GameInfosVersionModel();
                            gameInfosVersionModel.setUpdatePath(reply.getString("update_url"));

                            String bigAdInterval = reply.getString("big_ad_interval");
                            // The reply gives seconds: "30" becomes 30000 ms. A value that is not
                            // a number throws and abandons the whole reply.
                            MyConfig.big_ad_interval = 1000 * Integer.parseInt(bigAdInterval);
                            Log.v("fdfd", "dd" + MyConfig.big_ad_interval);
                            // A zero interval is skipped because Timer rejects a period that is
                            // not positive; otherwise message 20 is posted at once and then every
                            // period.
                            if (!reply.getString("big_ad_interval").equals("0")) {
                                Log.v("version", "3333");
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.what = 20;
                                        handlertimer.sendMessage(message);
                                    }
                                }, 0, MyConfig.big_ad_interval);
                            }

                            // At most one of these ends true: an update only counts when there is
                            // no promotion.
                            Boolean hasPromo = false;
                            Boolean hasUpdate = false;

                            try {
                                // Only the first neitui_list entry is used; a missing list or key
                                // is swallowed here and the reply is still handled.
                                JSONArray jsonArray = reply.getJSONArray("neitui_list");
                                if (jsonArray.length() > 0) {
                                    Log.v("wwwww", "has=========" + (jsonArray.length()));
                                    hasPromo = true;
                                    JSONObject promo = jsonArray.getJSONObject(0);
                                    gameInfosVersionModel.setNtTitle(
                                            promo.getString("headline"));
                                    gameInfosVersionModel.setNtMsg(
                                            promo.getString("description"));

                                    gameInfosVersionModel.setPicPath(
                                            promo.getString("thumb_url"));
                                    gameInfosVersionModel.setNtPath(
                                            promo.getString("url"));
                                    // url_scheme becomes ntId, the package name that handlertimer
                                    // looks up before offering the promotion.
                                    gameInfosVersionModel.setNtId(promo.getString("url_scheme"));
                                    Log.v("version", "44444");
                                }
                            } catch (Exception ne) {

                            }
                            // Without a promotion, a non-empty update_url also becomes ntPath, but
                            // ntId stays unset.
                            if (hasPromo == false && !reply.getString("update_url").equals("")) {
                                hasUpdate = true;
                                gameInfosVersionModel.setNtPath(
                                        reply.getString("update_url"));
                                Log.v("version", "55555");
                            }
                            Log.e("www", "record=" + record);
                            // Example: record 4 with a promotion posts UPDATE_TAG; record 3, or a
                            // reply with neither promotion nor update, returns without a message.
                            if ((record % 2 == 0) && (hasPromo || hasUpdate)) {
                                handlerversoin.sendMessage(
                                        handlerversoin.obtainMessage(UPDATE_TAG, gameInfosVersionModel));
                                Log.v("version", "66666");
                                return;
                            }

                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

        }).start();
    }

    public void onClick(View view) {
    }

    /**
     * Order matters: count() must run before neitui() so the thread reads this launch's record,
     * and initView() fills mPager and the buttons that onResume uses right after.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        currentInstance = this;
        setContentView(R.layout.activity_main1);
        // The shortcut check is skipped when PhoneVersion.GetVersion() returns "5" or "6";
        // otherwise the shortcut is requested only when hasShortcut finds none.
        if (!"5".equals(PhoneVersion.GetVersion()) && !"6".equals(PhoneVersion.GetVersion())) {
            if (!hasShortcut(this)) {
                createShortCut();
                MobclickAgent.onEvent(this, "shortcuts");
            }
        }
        DisplaySettings.setImmersive(this, true);
        this.resources = getResources();
        // count() reads and writes through these two fields, so they must be set before it runs.
        sharedPreferences = getSharedPreferences("countName", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        count();
        initView();
        neitui();
        if (Build.VERSION.SDK_INT >= 23) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Cancelling the timer stops the message-20 posts; currentInstance is cleared only if no newer
     * instance has replaced it.
     */
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing windowFocus makes handlerversoin ignore update messages until the next onResume.
     */
    public void onPause() {
        super.onPause();
        isForeground = false;
        windowFocus = false;
        AD = false;
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MainActivity");
        Log.v("wwww", "Main OnPaues");

    }

    /**
     * Each tab request flag in DisplaySettings is acted on once and then cleared; when several are
     * set the later checks win, so charge plus rank ends on page 4.
     */
    public void onResume() {
        super.onResume();
        Log.i("log", "onResume");
        if (DisplaySettings.isChargeRequested(this)) {
            this.mPager.setCurrentItem(1);
            this.btCharge.setChecked(true);
            DisplaySettings.setChargeRequested(this, false);
        }
        if (DisplaySettings.isRepairRequested(this)) {
            this.mPager.setCurrentItem(2);
            this.btRepair.setChecked(true);
            DisplaySettings.setRepairRequested(this, false);
        }
        if (DisplaySettings.isRankRequested(this)) {
            this.mPager.setCurrentItem(4);
            this.btRank.setChecked(true);
            DisplaySettings.setRankRequested(this, false);
        }
        isForeground = true;
        windowFocus = true;
        AD = true;
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainActivity");
        Log.v("wwww", "Main onResume");
    }
}
