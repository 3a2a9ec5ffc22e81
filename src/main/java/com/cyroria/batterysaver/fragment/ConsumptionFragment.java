/*
 * Shows the apps this screen counts as running, an estimated time left from the battery level, and
 * an optimize button that clears those apps. onCreateView builds the views in init, fills the
 * shared list in setData, then posts message 100 so the handler binds the list to the grid adapter
 * and sets the count and the extra-time texts. When super mode is off or the list is empty,
 * pressing optimize kills each listed package's background processes and opens the next screen.
 * Otherwise a worker thread posts one message 400 per package, so the handler opens that app's
 * details page, and then message 500 for the result. Two receivers, one for battery changes and
 * one for closed system dialogs, are registered in init and unregistered in onDestroy.
 */
package com.cyroria.batterysaver.fragment;

import android.annotation.SuppressLint;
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.IgnoreListActivity;
import com.cyroria.batterysaver.activity.ShengDianActivity;
import com.cyroria.batterysaver.adapter.HouTaiProgressAdapter;
import com.cyroria.batterysaver.dao.IgnoreListDBDao;
import com.cyroria.batterysaver.entity.Bean;
import com.cyroria.batterysaver.entity.Info;
import com.cyroria.batterysaver.entity.RuningApp;
import com.cyroria.batterysaver.service.MyAccessibilityService;
import com.cyroria.batterysaver.util.DensityUtil;
import com.cyroria.batterysaver.util.Utils;
import com.cyroria.batterysaver.view.AccessibilityTipsToast;
import com.common.prefs.DisplaySettings;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;
import vn.brilazo.obs.andriod.batterystats2.service.CounterService;
import vn.brilazo.obs.android.dialog.AccessibilityDialog;
import vn.brilazo.obs.android.dialog.ResultDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Also serves as the click listener for the back image, the ignore button, the popup row, the
 * optimize button and the super switch; onClick dispatches on the view id.
 */
public class ConsumptionFragment extends Fragment implements OnClickListener {

	/**
	 * Last scale extra from the battery broadcast, 100 when the extra is absent; intLevel below
	 * holds the matching level.
	 */
	protected int intScale;

	private ImageButton im_super;

	private ActivityManager aManager;
	private TextView tv_yan_chang_h, tv_yan_chang_m, tv_shuliang;
	/**
	 * Keeps the super-mode worker loop running; it is cleared when the last index is queued or
	 * when the home key is pressed.
	 */
	public boolean flag = true;
	private int isover;
	private PackageManager pManager;
	private ResultDialog dialog;
	/**
	 * Static, so it is shared by every instance; set true in onCreateView and false on message 500
	 * and in onDestroy.
	 */
	public static boolean flag1;
	private HomeKeyEventBroadCastReceiver receiver;
	private ActivityManager am;
	private GridView gridView;
	protected int intLevel;
	Bean bean;
	public static Button bt_youhua;
	private TextView tv_h, tv_m;
	/**
	 * Forty-nine thresholds from 98 down to 2 in steps of 2, so index i holds 98 - 2i;
	 * onBatteryInfoReceiver maps each one to a fixed hours and minutes text.
	 */
	private int[] battery = new int[] { 98, 96, 94, 92, 90, 88, 86, 84, 82, 80,
			78, 76, 74, 72, 70, 68, 66, 64, 62, 60, 58, 56, 54, 52, 50, 48, 46,
			44, 42, 40, 38, 36, 34, 32, 30, 28, 26, 24, 22, 20, 18, 16, 14, 12,
			10, 8, 6, 4, 2 };
	/**
	 * Count of 400 messages handled in the current super-mode run, shown on the dialog's progress
	 * label and reset by message 500.
	 */
	private int jindu_num = 0;
	private CounterService mCounterService;
	private List<RuningApp> listdata;
	/**
	 * Ignore-list lookup; a package it finds is left out of the list by setData and AsnycDataTwo.
	 */
	private IgnoreListDBDao dao;
	private PopupWindow mWindow;
	private LImageButton lv_ignore;
	private ImageView ivBack;
	private HouTaiProgressAdapter adapter;
	/**
	 * Entries are appended by setData and by AsnycDataTwo's thread, then read by the adapter, the
	 * count, setTime and both optimize paths.
	 */
	private List<Info> list = new ArrayList<Info>();
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment; worker threads post 100, 400 and 500 to it so view work happens
	 * there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sent when filling ends (by onCreateView, or the usage-stats thread). List and view
			// changes are done here because that thread cannot touch views.
			if (msg.what == 100) {

				adapter.setList(list);
				adapter.notifyDataSetChanged();
				tv_shuliang.setText(String.valueOf(list.size()));
				setTime();
			}
			// One step of the super-mode run, with msg.obj carrying the package name. The dialog's
			// static labels show steps done against the list size, for example 2 and 5.
			if (msg.what == 400) {
				jindu_num = jindu_num + 1;
				ResultDialog.progressLabel.setText(jindu_num + "");
				ResultDialog.progressText.setText(list.size() + "");

				String packageName = (String) msg.obj;

				try {
					// If the package can't be found, the icon animation is skipped but its
					// settings page is still opened.
					Drawable iconDraw = pManager
							.getApplicationIcon(packageName);

					dialog.showImageWithExplosion(iconDraw);

				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				// Set before startActivity, so the value is in place by the time the details page
				// appears.
				MyAccessibilityService.INVOKE_TYPE = 1;
				Intent intent = new Intent(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The package: scheme URI picks which app's details page the settings intent
				// opens.
				Uri uri = Uri.parse("package:" + packageName);
				intent.setData(uri);

				startActivity(intent);
			}
			// End of a super-mode run: the step count resets so the next run starts at zero, and
			// flag1 is cleared.
			if (msg.what == 500) {
				jindu_num = 0;
				flag1 = false;
				dialog.showTimeResult();
				// The finish button appears 1000 ms after the result is shown.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ResultDialog.finishButton.setVisibility(View.VISIBLE);
					}
				}, 1000L);

			}

		};
	};
	private AccessibilityDialog dialogserverce;
	private AccessibilityTipsToast tipstoast;
	/**
	 * Next list position the super-mode thread will queue; reset to 0 on each optimize press.
	 */
	private int listIndex = 0;

	public ConsumptionFragment() {

	}

	/**
	 * Returns true when any running process has exactly the given name, else false. setData passes
	 * package names, so an app counts only while a process named like its package is running.
	 */
	public static boolean isBackground(final Context context,
			final String command) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(command)) {
				// Any running process counts, whatever its importance
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Finds and wires the views, creates the adapter, the result dialog and the accessibility
	 * dialog, and registers both receivers. onCreateView calls it before setData, which needs the
	 * dao created here.
	 */
	private void init(View view) {
		// Toast shown a second after the user is sent to accessibility settings, telling them
		// which entry to switch on.
		tipstoast = AccessibilityTipsToast.makeText(getActivity(),R.drawable.icon, Toast.LENGTH_LONG);
		tipstoast.setText(Html.fromHtml("Scroll to find <b>'AX Battery Saver Optimize'</b> and turn it on"));
		
		lv_ignore = (LImageButton) view.findViewById(R.id.lb_ignore);
		lv_ignore.setOnClickListener(this);
		 dao = new IgnoreListDBDao(getActivity());
		ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tv_h = (TextView) view.findViewById(R.id.tv_timeleft_h);
		tv_m = (TextView) view.findViewById(R.id.tv_timeleft_m);
		bt_youhua = (Button) view.findViewById(R.id.bt_youhua);
		bt_youhua.setOnClickListener(this);
		tv_shuliang = (TextView) view.findViewById(R.id.shuliang);
		tv_yan_chang_h = (TextView) view.findViewById(R.id.yanchang_h);
		tv_yan_chang_m = (TextView) view.findViewById(R.id.yanchang_m);
		// The extra-time views stay hidden; setTime still writes them, and their text is passed on
		// to ShengDianActivity.
		tv_yan_chang_h.setVisibility(View.GONE);
		tv_yan_chang_m.setVisibility(View.GONE);
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once and
		// the time-left text is filled without waiting for a change.
		getActivity().registerReceiver(mBatInfoReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		gridView = (GridView) view.findViewById(R.id.gridView1);
		adapter = new HouTaiProgressAdapter(getActivity());
		gridView.setAdapter(adapter);
		gridView.setLayoutAnimation(getAnimationController());
		// If creating or configuring the result dialog throws, the exception is dropped and init
		// goes on.
		try {
			dialog = new ResultDialog(getActivity(), R.style.CustomDialog4);
			// FLAG_NOT_FOCUSABLE means the dialog's window never takes key input focus.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.setCanceledOnTouchOutside(true);
		} catch (Exception e) {
		}

		im_super = (ImageButton) view.findViewById(R.id.im_super);
		im_super.setOnClickListener(this);
		if (DisplaySettings.isSuperModeOn(getActivity()))
			im_super.setBackgroundResource(R.drawable.switch_on);
		else
			im_super.setBackgroundResource(R.drawable.switch_off);
		dialogserverce = new AccessibilityDialog(getActivity(),
				R.style.CustomDialog4, new OnClickListener() {

					@Override
					public void onClick(View v) {

						switch (v.getId()) {
						// Declining turns super mode off and stores that.
						case R.id.accessibilityno:

							dialogserverce.dismiss();
							im_super.setBackgroundResource(R.drawable.switch_off);
							DisplaySettings.setSuperModeOn(getActivity(),
									false);
							break;
						// Accepting opens the system accessibility settings and stores both super
						// mode and the granted flag as true at once, before the user returns from
						// that page.
						case R.id.accessibilitygot:
							Intent intent = new Intent(
									Settings.ACTION_ACCESSIBILITY_SETTINGS);

							startActivity(intent);
							DisplaySettings.setSuperModeOn(getActivity(), true);

							DisplaySettings.setAccessibilityGranted(
									getActivity(), true);
							im_super.setBackgroundResource(R.drawable.switch_on);
							dialogserverce.dismiss();

							// Waits one second on a separate thread, then shows the tip over the
							// settings screen.
							new Thread() {
								
								@Override
								public void run() {
									try {
										sleep(1000);
										tipstoast.show();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								
								}
							}.start();
							

							break;
						}

					}
				});

		// Listens for ACTION_CLOSE_SYSTEM_DIALOGS to react to the home and recent-apps keys.
		receiver = new HomeKeyEventBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		getActivity().registerReceiver(receiver, intentFilter);

	}

	/**
	 * Fills the list from usage stats on a worker thread, covering apps used in the last three
	 * days with the most recent first, then posts message 100 so the grid is updated on the
	 * handler's thread.
	 */
	private void AsnycDataTwo() {
		new Thread() {
			@Override
			public void run() {
				long ts = System.currentTimeMillis();
				RecentUseComparator mRecentComp = new RecentUseComparator();
				// The window starts 1000*60*60*24*3 = 259,200,000 ms before now; this fits in an
				// int, so the int product is exact. INTERVAL_BEST lets the system pick the bucket
				// size.
				List<UsageStats> usageStatsList = ((UsageStatsManager) getActivity()
						.getSystemService(Context.USAGE_STATS_SERVICE))
						.queryUsageStats(
								UsageStatsManager.INTERVAL_BEST, ts
										- (1000 * 60 * 60 * 24 * 3), ts);

				Collections.sort(usageStatsList, mRecentComp);
				for (UsageStats usageStats : usageStatsList) {
					// Skips package names containing one fixed word, one fixed package, this app
					// itself and anything on the ignore list; packages whose icon can't be found
					// are dropped by the catch below.
					if (!usageStats.getPackageName().contains("google")
							&& !usageStats.getPackageName().equals(
									"com.android.vending")
							&& !usageStats.getPackageName().equals(
									Utils.getPackageName(getActivity()))
							&& !dao.find(usageStats.getPackageName())) {
						try {
							Info info = new Info();
							info.setPackagename(usageStats.getPackageName());
							info.setIcon(pManager.getApplicationIcon(usageStats
									.getPackageName()));

							list.add(info);
						} catch (NameNotFoundException e) {
						}

					}

				}

				handler.sendEmptyMessage(100);
			}
		}.start();
	}

	/**
	 * Orders by last use, newest first: if lhs was used at 200 and rhs at 100, compare returns -1
	 * so lhs comes first; equal times give 0.
	 */
	static class RecentUseComparator implements Comparator<UsageStats> {

		@Override
		public int compare(UsageStats lhs, UsageStats rhs) {
			return (lhs.getLastTimeUsed() > rhs.getLastTimeUsed()) ? -1
					: (lhs.getLastTimeUsed() == rhs.getLastTimeUsed()) ? 0 : 1;
		}

	}


	/**
	 * Adds each non-system installed app not on the ignore list that has a running process named
	 * after its package.
	 */
	private void setData() {

		// GET_UNINSTALLED_PACKAGES also returns apps uninstalled with their data kept.
		PackageManager pm = getActivity().getPackageManager();
		List<ApplicationInfo> mListAppInfo = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		for (int i = 0; i < mListAppInfo.size(); i++) {

			int flags = mListAppInfo.get(i).flags;
			// Only apps whose FLAG_SYSTEM bit is clear and that dao does not find are considered.
			if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !dao.find(mListAppInfo.get(i).packageName)) {
				Info info = new Info();
				String appName = pm.getApplicationLabel(
						mListAppInfo.get(i)).toString();
				info.setName(appName);
				Drawable appIcon = mListAppInfo.get(i).loadIcon(pm);
				info.setIcon(appIcon);
				String pkgName = mListAppInfo.get(i).packageName;
				info.setPackagename(pkgName);

				if (isBackground(getActivity(),
						mListAppInfo.get(i).packageName)) {
					list.add(info);
				}
				// This app's own entry is removed right after it could have been added, so it is
				// kept out of its own list.
				if (mListAppInfo.get(i).packageName.equals(Utils
						.getPackageName(getActivity()))) {
					list.remove(info);
				}

			}

		}

	}

	/**
	 * Builds a fresh popup each time lb_ignore is tapped; its single row opens the ignore list.
	 * The width is half the screen, for example 540 px on a 1080 px display, and the height wraps
	 * its content.
	 */
	private void showPopuWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.ignorelistpopuwidown, null);
		RelativeLayout ignorelist = (RelativeLayout) view
				.findViewById(R.id.rl_ignore);
		ignorelist.setOnClickListener(this);
		mWindow = new PopupWindow(view);
		int view_h = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		int view_w = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		mWindow.setWidth(view_w / 2);
		mWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes touches and the back key while it is shown.
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.mystyle);
		// Alpha 0, so the popup background is fully transparent.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mWindow.setBackgroundDrawable(dw);
	}

	/**
	 * Each grid item grows from zero to full size about its centre over 500 ms; the 0.1 delay
	 * staggers items by 50 ms each, in order.
	 */
	public LayoutAnimationController getAnimationController() {
		int duration = 500;
		ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
				(float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		scale.setDuration(duration);
		LayoutAnimationController controller = new LayoutAnimationController(
				scale, (float) 0.1);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	/**
	 * Mirror of getAnimationController: items shrink to zero about their centre over 500 ms, 50 ms
	 * apart, and setFillAfter keeps them at zero size once done.
	 */
	public LayoutAnimationController getCollapseAnimationController() {
		int duration = 500;
		ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
				(float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		scale.setDuration(duration);
		scale.setFillAfter(true);
		scale.setAnimationListener(new AnimationListener() {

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
				scale, (float) 0.1);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	/**
	 * Keeps the last level and scale, 0 and 100 when the extras are missing, and updates the
	 * time-left text.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				intLevel = intent.getIntExtra("level", 0);
				intScale = intent.getIntExtra("scale", 100);
				onBatteryInfoReceiver(intLevel, intScale);
			}
		}
	};


	/**
	 * Converts the level to a whole percent with integer division, then checks thresholds from
	 * battery[48] = 2 up to battery[0] = 98. Each check that is met overwrites the last, so the
	 * highest threshold met decides the text. At level 57 of scale 100 the percent is 57;
	 * battery[21] = 56 is met and battery[20] = 58 is not, giving 06 h 08 m. Below 2 percent no
	 * check is met and the text stays as it was.
	 */
	public void onBatteryInfoReceiver(int level, int scale) {
		int battery_level = level * 100 / scale;
		if (battery_level >= battery[48]) {
			tv_h.setText("00");
			tv_m.setText("25");
		}

		if (battery_level >= battery[47]) {
			tv_h.setText("00");
			tv_m.setText("36");
		}

		if (battery_level >= battery[46]) {
			tv_h.setText("00");
			tv_m.setText("48");
		}

		if (battery_level >= battery[45]) {
			tv_h.setText("00");
			tv_m.setText("57");
		}

		if (battery_level >= battery[44]) {
			tv_h.setText("01");
			tv_m.setText("12");
		}

		if (battery_level >= battery[43]) {
			tv_h.setText("01");
			tv_m.setText("25");
		}

		if (battery_level >= battery[42]) {
			tv_h.setText("01");
			tv_m.setText("34");
		}

		if (battery_level >= battery[41]) {
			tv_h.setText("01");
			tv_m.setText("42");
		}

		if (battery_level >= battery[40]) {
			tv_h.setText("01");
			tv_m.setText("59");
		}

		if (battery_level >= battery[39]) {
			tv_h.setText("02");
			tv_m.setText("12");
		}

		if (battery_level >= battery[38]) {
			tv_h.setText("02");
			tv_m.setText("25");
		}

		if (battery_level >= battery[37]) {
			tv_h.setText("02");
			tv_m.setText("37");
		}

		if (battery_level >= battery[36]) {
			tv_h.setText("02");
			tv_m.setText("57");
		}

		if (battery_level >= battery[35]) {
			tv_h.setText("03");
			tv_m.setText("13");
		}

		if (battery_level >= battery[34]) {
			tv_h.setText("03");
			tv_m.setText("28");
		}

		if (battery_level >= battery[33]) {
			tv_h.setText("03");
			tv_m.setText("36");
		}

		if (battery_level >= battery[32]) {
			tv_h.setText("03");
			tv_m.setText("49");
		}

		if (battery_level >= battery[31]) {
			tv_h.setText("03");
			tv_m.setText("56");
		}

		if (battery_level >= battery[30]) {
			tv_h.setText("04");
			tv_m.setText("14");
		}

		if (battery_level >= battery[29]) {
			tv_h.setText("04");
			tv_m.setText("17");
		}

		if (battery_level >= battery[28]) {
			tv_h.setText("04");
			tv_m.setText("26");
		}

		if (battery_level >= battery[27]) {
			tv_h.setText("04");
			tv_m.setText("37");
		}

		if (battery_level >= battery[26]) {
			tv_h.setText("04");
			tv_m.setText("58");
		}

		if (battery_level >= battery[25]) {
			tv_h.setText("05");
			tv_m.setText("14");
		}

		if (battery_level >= battery[24]) {
			tv_h.setText("05");
			tv_m.setText("23");
		}

		if (battery_level >= battery[23]) {
			tv_h.setText("05");
			tv_m.setText("44");
		}

		if (battery_level >= battery[22]) {
			tv_h.setText("05");
			tv_m.setText("51");
		}

		if (battery_level >= battery[21]) {
			tv_h.setText("06");
			tv_m.setText("08");
		}

		if (battery_level >= battery[20]) {
			tv_h.setText("06");
			tv_m.setText("19");
		}

		if (battery_level >= battery[19]) {
			tv_h.setText("06");
			tv_m.setText("26");
		}

		if (battery_level >= battery[18]) {
			tv_h.setText("06");
			tv_m.setText("37");
		}

		if (battery_level >= battery[17]) {
			tv_h.setText("06");
			tv_m.setText("43");
		}

		if (battery_level >= battery[16]) {
			tv_h.setText("06");
			tv_m.setText("58");
		}

		if (battery_level >= battery[15]) {
			tv_h.setText("07");
			tv_m.setText("14");
		}

		if (battery_level >= battery[14]) {
			tv_h.setText("07");
			tv_m.setText("26");
		}

		if (battery_level >= battery[13]) {
			tv_h.setText("07");
			tv_m.setText("37");
		}

		if (battery_level >= battery[12]) {
			tv_h.setText("07");
			tv_m.setText("45");
		}

		if (battery_level >= battery[11]) {
			tv_h.setText("07");
			tv_m.setText("49");
		}

		if (battery_level >= battery[10]) {
			tv_h.setText("07");
			tv_m.setText("56");
		}

		if (battery_level >= battery[9]) {
			tv_h.setText("08");
			tv_m.setText("13");
		}

		if (battery_level >= battery[8]) {
			tv_h.setText("08");
			tv_m.setText("29");
		}

		if (battery_level >= battery[7]) {
			tv_h.setText("08");
			tv_m.setText("37");
		}

		if (battery_level >= battery[6]) {
			tv_h.setText("08");
			tv_m.setText("49");
		}

		if (battery_level >= battery[5]) {
			tv_h.setText("09");
			tv_m.setText("04");
		}

		if (battery_level >= battery[4]) {
			tv_h.setText("09");
			tv_m.setText("16");
		}

		if (battery_level >= battery[3]) {
			tv_h.setText("09");
			tv_m.setText("25");
		}

		if (battery_level >= battery[2]) {
			tv_h.setText("09");
			tv_m.setText("37");
		}

		if (battery_level >= battery[1]) {
			tv_h.setText("09");
			tv_m.setText("49");
		}

		// At 98 percent or more the top estimate, 10 h 02 m, wins.
		if (battery_level >= battery[0]) {
			tv_h.setText("10");
			tv_m.setText("02");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Back returns to MainActivity and closes the host activity.
			startActivity(new Intent(getActivity(), MainActivity.class));
			getActivity().finish();
			break;
		case R.id.lb_ignore:
			showPopuWindow();
			// Anchored at the top right of the window: 15 px in from the right edge, and 15 dp
			// converted by DensityUtil plus 40 px down.
			mWindow.showAtLocation(lv_ignore, Gravity.TOP|Gravity.RIGHT, 15, DensityUtil.dip2px(getActivity(), 15)+40);
			break;
		case R.id.rl_ignore:
			startActivity(new Intent(getActivity(), IgnoreListActivity.class));
			mWindow.dismiss();
			break;
		case R.id.bt_youhua:
			
			// Stores a deadline two minutes ahead: now plus 2*60*1000 = 120,000 ms.
			long optismiUnitl = System.currentTimeMillis() + 2*60*1000;
			DisplaySettings.setOptimizeUntil(getActivity(),
					optismiUnitl);
			// Without super mode, or with nothing listed, background processes are killed directly.
			// With it, each app's settings page is opened in turn for the accessibility service.
			if (!DisplaySettings.isSuperModeOn(getActivity()) || list.isEmpty()) {
				if (list != null) {
					// Kills off the main thread, then moves on to the result screen in
					// onPostExecute on the main thread.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... arg0) {
							for (Info info : list) {
								String packageName = info.getPackagename();
								am.killBackgroundProcesses(packageName);
							}
							return null;
						}

						protected void onPostExecute(Void result) {
							super.onPostExecute(result);

							tv_shuliang.setText(String.valueOf(0));
							gridView.setLayoutAnimation(getCollapseAnimationController());

							// After 700 ms, opens ShengDianActivity with the extra-time texts from
							// setTime as h and m, and closes this activity.
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent(getActivity(),
											ShengDianActivity.class);
									String h = tv_yan_chang_h.getText()
											.toString();
									String m = tv_yan_chang_m.getText()
											.toString();
									intent.putExtra("h", h);
									intent.putExtra("m", m);
									startActivity(intent);

									getActivity().finish();
								}
							}, 700L);
						};
					}.execute();
				}
			} else {
				// The count drops to 0 and the grid collapses before the dialog comes up.
				tv_shuliang.setText(String.valueOf(0));
				gridView.setLayoutAnimation(getCollapseAnimationController());
				dialog.show();

				// Goes through the list one entry every 3 seconds, from its first. flag turns
				// false when the last index is queued. The 500 message is sent only after that
				// entry's sleep, so the result screen follows the last settings page.
				flag = true;
				listIndex = 0;
				new Thread() {

					@Override
					public void run() {
						super.run();
						while (flag) {
							// Trace for three entries: indexes 0 and 1 are queued with flag still
							// true. At index 2, which is size - 1, flag turns false and its 400
							// goes out; the thread then sleeps 3 s, listIndex becomes 3 and 500 is
							// sent, so the run takes about 9 s.
							if (listIndex == list.size() - 1) {
								flag = false;
							}
							Message message = new Message();
							message.obj = list.get(listIndex).getPackagename();

							message.what = 400;
							handler.sendMessage(message);
							try {
								sleep(3000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							listIndex++;

							if (!flag) {
								handler.sendEmptyMessage(500);
							}
						}

					}

				}.start();

			}

			break;
		// Turning super mode on needs the stored granted flag; without it the accessibility dialog
		// is shown and the switch stays as it is until a choice is made there.
		case R.id.im_super:
			if (DisplaySettings.isSuperModeOn(getActivity())) {
				im_super.setBackgroundResource(R.drawable.switch_off);
				DisplaySettings.setSuperModeOn(getActivity(), false);
			} else {
				if (DisplaySettings.hasAccessibilityGranted(getActivity())) {
					im_super.setBackgroundResource(R.drawable.switch_on);
					DisplaySettings.setSuperModeOn(getActivity(), true);
				}else {
					dialogserverce.show();
				}
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// flag1 stays true from here until message 500 or onDestroy.
		flag1 = true;
		View view = inflater.inflate(R.layout.consumption_fragment1, null);
		am = (ActivityManager) getActivity().getSystemService(
				Context.ACTIVITY_SERVICE);
		aManager = (ActivityManager) getActivity().getSystemService(
				Context.ACTIVITY_SERVICE);
		// pManager is read by the 400 handler and by AsnycDataTwo to load icons.
		pManager = getActivity().getPackageManager();
		init(view);
		// setData runs after init, so the adapter and views exist. Message 100 then fills the
		// grid.
		setData();
		handler.sendEmptyMessage(100);
		return view;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears flag1 and unregisters both receivers registered in init.
		flag1 = false;
		getActivity().unregisterReceiver(receiver);
		getActivity().unregisterReceiver(mBatInfoReceiver);
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		// Also unregisters the battery receiver when the options menu is torn down.
		getActivity().unregisterReceiver(mBatInfoReceiver);
	}

	/**
	 * Inner, non-static receiver, so it can reach the fragment's activity, dialog and flag.
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

		/**
		 * The close-system-dialogs broadcast names its cause in the reason extra; these are the
		 * two values handled.
		 */
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					// Home key closes the activity, dismisses the result dialog and clears flag,
					// so the super-mode loop stops after its current step and then sends 500.
					if (reason.equals(SYSTEM_HOME_KEY)) {
						getActivity().finish();
						dialog.dismiss();
						flag = false;
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						getActivity().finish();
					}
				}
			}
		}
	}

	/**
	 * Picks the extra-time text from the list size; later checks overwrite earlier ones, so the
	 * largest threshold met wins. The first check holds for every size, so fewer than 5 entries
	 * give 0 h 18 m. Nine entries pass 5 and 8 but not 10, giving 0 h 33 m, and 20 or more give 1
	 * h 14 m.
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

	/**
	 * Page name reported to MobclickAgent; onResume starts the page with it and onPause ends it,
	 * so each visit is timed between those two calls.
	 */
	private String mPageName = "ConsumptionFragment";

	@Override
	public void onPause() {
		// The analytics calls run before super.onPause, and in onResume after them super.onResume
		// runs last.
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();

	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart(mPageName);
		super.onResume();
	}

}
