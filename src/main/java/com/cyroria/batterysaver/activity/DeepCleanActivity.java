/*
 * Builds a list of user apps to process, then walks that list on a timer and opens each app's
 * system details screen while a full-screen overlay dialog shows progress. A background thread
 * fills the list, either from the last three days of usage stats (on versions "5" and "6" once
 * usage access is granted) or from installed apps that have a matching running process. Either
 * path posts message 100, and the handler then finishes at once on an empty list. Otherwise, when
 * the accessibility preference is on, a worker thread posts 400 for each package every three
 * seconds and 500 after the last one. The handler, the loader threads and the worker all read and
 * write the list and counters through fields. onRestart starts the load again when the user comes
 * back from the settings screens.
 */
package com.cyroria.batterysaver.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.application.OBS;
import com.cyroria.batterysaver.dao.IgnoreListDBDao;
import com.cyroria.batterysaver.dialog.Version5DialogTwo;
import com.cyroria.batterysaver.entity.Info;
import com.cyroria.batterysaver.service.MyAccessibilityService;
import com.cyroria.batterysaver.util.PhoneVersion;
import com.cyroria.batterysaver.util.Utils;
import com.cyroria.batterysaver.view.AccessibilityTipsToast;
import com.cyroria.batterysaver.view.TipsToast;
import com.common.prefs.DisplaySettings;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vn.brilazo.obs.android.dialog.AccessibilityDialog;
import vn.brilazo.obs.android.dialog.ResultDialog;

public class DeepCleanActivity extends Activity {
    private static final int MESSAGE_ROTATE_FINISHED = 0;
    /**
     * Index of the next package the worker thread sends; reset to 0 at the start of each run.
     */
    private int i;
    private Version5DialogTwo version5Dialog2;
    private Button btn;
    private ActivityManager am;
    private ActivityManager aManager;
    private IgnoreListDBDao dao;
    /**
     * Keeps the worker loop going; it is cleared when the last index is about to be sent.
     */
    public boolean flag;
    private PackageManager pManager;
    /**
     * Packages to process, appended to by AsnycDataTwo or setData on background threads and read
     * by the handler and the worker.
     */
    private List<Info> list = new ArrayList<Info>();
    private ResultDialog dialog;
    private RelativeLayout mRelativeLayout;
    private TipsToast tipsToast;

    private AccessibilityDialog dialogserverce;
    private AccessibilityTipsToast tipstoast;
    /**
     * Public and static, so other code can see whether a run is under way; set true in onCreate
     * and cleared by message 500 or onDestroy.
     */
    public static boolean flag1;
    /**
     * Number of packages sent so far, shown as the progress label; it goes back to 0 when message
     * 500 arrives.
     */
    private int jindu_num=0;
    /**
     * Built in a field initializer without a Looper, so it binds to the thread that creates the
     * activity and every message below runs on the UI thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Nothing passed the filters, so a short toast is shown and the activity ends
                    // without opening the dialog.
                    if(list.size()==0){
                        if(tipsToast==null)
                        {
                            tipsToast =  tipsToast.makeText(DeepCleanActivity.this,R.drawable.icon,Toast.LENGTH_SHORT);
                        }
                        tipsToast.setText("Your device is in optimal state.");
                        tipsToast.show();
                        finish();
                    }
                    else{

                        // The run starts only while the accessibility preference is on. Otherwise
                        // the explanation dialog is shown, and its buttons decide what follows.
                        if(DisplaySettings.isAccessibilityEnabled(DeepCleanActivity.this)){
                            DisplaySettings.setAccessibilityEnabled(DeepCleanActivity.this,true);

                            // The dialog is shown before the worker starts, so onRestart's
                            // isShowing check treats the run as in progress.
                            dialog.show();
                            // With 3 packages, the worker sends index 0 at about 0 s, index 1 at 3
                            // s and index 2 at 6 s. It clears flag before sending index 2, then
                            // sends 500 after the last pause, at about 9 s.
                            new Thread() {
                                public void run() {
                                    super.run();
                                    i = 0;
                                    flag = true;
                                    while (flag) {
                                        if (list.size() != 0) {
                                            // The last index is tested before sending, so the
                                            // final package is still sent and 500 follows only
                                            // after its pause.
                                            if (i == list.size() - 1) {
                                                flag = false;
                                            }
                                            Message message = new Message();
                                            message.obj = list.get(i).getPackagename();
                                            message.what = 400;
                                            handler.sendMessage(message);
                                            try {
                                                // Gives each opened details screen three seconds
                                                // before the next one is launched.
                                                Thread.sleep(3 * 1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            i++;
                                            if (flag == false) {
                                                handler.sendEmptyMessage(500);
                                            }
                                        }
                                    }

                                }

                                ;
                            }.start();
                        }
                        else{
                            dialogserverce.show();
                        }

                    }

                    break;
                case 400:
                    // The label shows how many packages have been launched and progressText shows
                    // the total, for example "2" of "5".
                    jindu_num++;
                    ResultDialog.progressLabel.setText(jindu_num+"");
                    ResultDialog.progressText.setText(list.size()+"");
                    String name = (String) msg.obj;
                    //设置当前加载的应用程序的图标
                    try {
                        // If the package is gone by now, the icon animation is skipped but its
                        // details screen is still opened.
                        Drawable icon = pManager.getApplicationIcon(name);
                        dialog.showImageWithExplosion(icon);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The service's static INVOKE_TYPE is set to 1 just before each details screen
                    // opens.
                    MyAccessibilityService.INVOKE_TYPE = 1;
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.parse("package:" + name);
                    // FLAG_ACTIVITY_NO_HISTORY keeps each details screen off the back stack once
                    // it is left, so the screens don't pile up over a run.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setData(uri);
                    startActivity(intent);
                    break;
                case 500:

                         flag1 = false;

                    jindu_num =0;
                    dialog.showTimeResult();

                    // The one-second delay leaves the result on screen before the shortcut button
                    // appears and the activity ends.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ResultDialog.finishShortcutButton.setVisibility(View.VISIBLE);
                            finish();
                        }
                    },1000);

                    break;

                default:
                    break;
            }
        };

    };
    /**
     * 界面名称
     */
    private String mPageName ="DeepCleanActivity";

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deepclean);

        // Records an analytics event each time this screen is created.
        MobclickAgent.onEvent(this, "shortcuts_click");

        flag1 = true;

        am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        aManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        pManager = getPackageManager();
        dao = new IgnoreListDBDao(this);


        // This dialog goes with the trip to usage access settings; its button only dismisses it.
        version5Dialog2 = new Version5DialogTwo(DeepCleanActivity.this, R.style.CustomDialog4,new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId())
                {
                    case R.id.textViewgot2:
                        version5Dialog2.dismiss();

                        break;


                }



            }
        });

        if(getIntent()==null){
            finish();
        }else{

            // When usage access is still needed, the dialog is shown and the settings screen
            // opened; the list is then loaded in onRestart after the user returns. An exception
            // from the check is ignored here.
            if ("5".equals(PhoneVersion.GetVersion())||"6".equals(PhoneVersion.GetVersion()))
            {
                try {
                    if(PhoneVersion.needPermissionForBlocking(this)){
                        version5Dialog2.show();
                        Intent usageAccessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(usageAccessIntent);
                    }
                }catch (Exception e){

                }
            }


            // "Got it" opens accessibility settings, sets the preference on and shows the tip a
            // second later. "No" sets it off and finishes. After settings, onRestart picks up the
            // flow.
            dialogserverce = new AccessibilityDialog(DeepCleanActivity.this, R.style.CustomDialog4,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId())
                    {
                        case R.id.accessibilitygot:
                            Intent serviceSettings=new  Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            startActivity(serviceSettings);

                            DisplaySettings.setAccessibilityEnabled(DeepCleanActivity.this,true);

                            dialogserverce.dismiss();



                            // The one-second wait lets the settings screen come up first, and the
                            // toast is shown through runOnUiThread because it must be shown from
                            // the UI thread.
                            new Thread(){
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        DeepCleanActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                tipstoast.show();
                                            }
                                        });
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }.start();



                            break;
                        case R.id.accessibilityno:
                            dialogserverce.dismiss();
                            DisplaySettings.setAccessibilityEnabled(DeepCleanActivity.this,false);

                            finish();
                            break;
                    }


                }
            });

            tipstoast=  tipstoast.makeText(this,R.drawable.icon,Toast.LENGTH_LONG);
            tipstoast.setText(Html.fromHtml("Scroll to find <b>'AX Battery Saver Optimize'</b> and turn it on"));

            // Built on OBS.getInstance() rather than this activity and given an overlay window
            // type, so it is not tied to this activity's window.
            dialog=new ResultDialog(OBS.getInstance() ,R.style.Dialog_Fullscreen);

            // API 26 and later require TYPE_APPLICATION_OVERLAY for such windows, while older
            // versions use TYPE_SYSTEM_ALERT; both need the draw-over-other-apps permission.
            if (Build.VERSION.SDK_INT >= 26) {
                dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
            } else {
                dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
            }

            // FLAG_NOT_FOCUSABLE lets key input go to the windows below the overlay, such as the
            // details screens opened during a run.
            dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.setCanceledOnTouchOutside(true);

            // On "5" or "6" the usage-stats load runs only once access is granted, and otherwise
            // waits for onRestart. If the check throws, the installed-apps path is used instead.
            if ("5".equals(PhoneVersion.GetVersion())||"6".equals(PhoneVersion.GetVersion())){

                try{
                    if(!PhoneVersion.needPermissionForBlocking(this)) {
                        AsnycDataTwo();

                    }
                }catch (Exception e){
                    setData();
                }
            }else {
                setData();

            }
        }

    }


    /**
     * Orders most recently used first: a last-used time of 2000 sorts before 1000, and equal times
     * compare as 0.
     */
    static class RecentUseComparator implements Comparator<UsageStats> {

        @Override
        public int compare(UsageStats lhs, UsageStats rhs) {
            return (lhs.getLastTimeUsed() > rhs.getLastTimeUsed()) ? -1
                    : (lhs.getLastTimeUsed() == rhs.getLastTimeUsed()) ? 0 : 1;
        }
    }

    /**
     * Keeps, in most-recent-first order, packages that don't contain "google" and are not the Play
     * Store, this app itself, a system app, on the ignore list or already in the list. It appends
     * to the existing list without clearing it, so isCunZai is what keeps a reload from adding the
     * same package twice.
     */
    private void AsnycDataTwo(){
        new Thread(){
            @Override
            public void run() {
                long ts  = System.currentTimeMillis();

                RecentUseComparator mRecentComp = new RecentUseComparator();
                UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                        ts -3*24*3600*1000,ts);
                // The sort order decides the order in which the run opens the packages.
                Collections.sort(usageStatsList, mRecentComp);
                for (UsageStats usageStats : usageStatsList) {
                    if(usageStats.getPackageName().contains("google")){
                    }else{
                        if(usageStats.getPackageName().equals("com.android.vending")){
                        }else{
                            if(usageStats.getPackageName().equals(Utils.getPackageName(getApplicationContext()))){
                            }else{
                                try {
                                    if((pManager.getApplicationInfo(usageStats.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM)!=0){
                                        //此处为系统应用.

                                    }else{
                                        if(dao.find(usageStats.getPackageName())){
                                            //为true说明这个应用已经添加到了白名单中
                                        }else{
                                            if(isCunZai(usageStats.getPackageName())){
                                            }else{
                                                //执行添加一键加速的列表中
                                                Info info = new Info();
                                                info.setPackagename(usageStats.getPackageName());
                                                Drawable icon = pManager.getApplicationIcon(usageStats.getPackageName());
                                                info.setIcon(icon);
                                                list.add(info);
                                            }
                                        }
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                }
                            }
                        }
                    }
                }
                // Posted even when nothing was added, which leads to the "optimal state" toast.
                handler.sendEmptyMessage(100);

            }
        }.start();

    }


    /**
     * Returns true when some running process has the package's name, and false when none does.
     */
    public static boolean isBackground(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningAppProcessesList = manager.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : runningAppProcessesList) {
            if (appProcess.processName.equals(packageName)) {
                return appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND ? true : true;
            }
        }
        return false;
    }

    /**
     * Linear scan of the list that returns true if any entry has this package name; it keeps
     * scanning after a match.
     */
    private boolean isCunZai(String name){
        boolean flag=false;
        if(list!=null&&list.size()!=0){
            for(int i=0;i<list.size();i++){
                Info info = list.get(i);
                if(info.getPackagename().equals(name)){
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Walks every installed app, skips system apps and ignored packages, and keeps only those that
     * isBackground reports. It then posts 100 on the same handler as the usage-stats path.
     */
    private void setData(){
        new Thread(){
            public void run() {
                PackageManager pm = getPackageManager();
                // GET_UNINSTALLED_PACKAGES also returns apps that were removed but kept their
                // data.
                List<ApplicationInfo> applicationInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
                for(int i=0;i<applicationInfos.size();i++){
                    ApplicationInfo applicationInfo = applicationInfos.get(i);
                    if((applicationInfos.get(i).flags & ApplicationInfo.FLAG_SYSTEM)!=0){
                        //此处为系统应用.
                    }else{
                        if(dao.find(applicationInfos.get(i).packageName)){
                            //为true说明这个应用已经添加到了白名单中
                        }else{
                            Info info = new Info();
                            info.setName(pm.getApplicationLabel(applicationInfos.get(i)).toString());
                            info.setIcon(applicationInfos.get(i).loadIcon(pm));
                            info.setPackagename(applicationInfos.get(i).packageName);
                            if(isBackground(DeepCleanActivity.this,applicationInfos.get(i).packageName)){
                                list.add(info);
                            }
                            // Takes back the entry just added for this app's own package, so a run
                            // never opens its own details screen.
                            if(applicationInfos.get(i).packageName.equals(Utils.getPackageName(getApplicationContext()))){
                                list.remove(info);
                            }


                        }
                    }
                }
                handler.sendEmptyMessage(100);
            };
        }.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here as well, so flag1 doesn't stay true after the activity is gone in the
        // middle of a run.
        flag1 = false;

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Runs when the user comes back from the usage access or accessibility settings. On "5" or "6"
     * it loads the list only once both usage access and accessibility are on and no run is under
     * way (its dialog showing), and it shows the accessibility dialog again if only that is off. In
     * every other case it finishes.
     */
    public void onRestart() {
        super.onRestart();
        if ("5".equals(PhoneVersion.GetVersion())||"6".equals(PhoneVersion.GetVersion()))
        {
                if(!PhoneVersion.needPermissionForBlocking(this)) {

                    if(DisplaySettings.isAccessibilityEnabled(DeepCleanActivity.this)){

                        // While the dialog is showing, a run is active, and starting another load
                        // then would append to the list the worker is reading.
                        if(!dialog.isShowing()) {
                            AsnycDataTwo();
                        }

                    }
                    else{
                        dialogserverce.show();
                    }
                }
                else{
                    finish();
                }
        }else {
            finish();

        }
    }


    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(mPageName);
    }

}
