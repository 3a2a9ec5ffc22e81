/*
 * Runs as a started service that, on API 25 and below, keeps itself alive with a 10-second restart
 * alarm and reacts to every ACTION_BATTERY_CHANGED broadcast. Each broadcast goes to setData,
 * which writes at most one CurrentPower sample per hour slot into the "AIOBattery" database for a
 * chart. The same broadcast then rebuilds an ongoing notification showing level, temperature, a
 * per-percent icon and a remaining-time figure looked up through the battery threshold table.
 * Charge sessions are tracked through the shared startTime and history fields and saved as
 * ChargeHistory rows when charging stops. About once every 12 hours a CPU-usage check may show an
 * overlay dialog, routed through the main-thread handler when the check runs on a worker thread.
 * The show field, loaded from preferences and overwritten by the "cn.show0"/"cn.show1" receivers,
 * decides in onStartCommand whether the battery receiver is registered.
 */
package com.cyroria.batterysaver.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.SavePowerActivity;
import com.cyroria.batterysaver.dialog.CPUOverTimeDialog;
import com.cyroria.batterysaver.entity.ChargeHistory;
import com.cyroria.batterysaver.entity.CurrentPower;
import com.cyroria.batterysaver.util.DateUtils;
import com.cyroria.batterysaver.util.PermissionUtil;
import com.cyroria.batterysaver.util.PhoneVersion;
import com.cyroria.batterysaver.util.SystemUtils;
import com.cyroria.batterysaver.util.TimeUtil;
import com.cyroria.batterysaver.util.Utils;
import com.dbhelper.core.DbManager;
import com.dbhelper.core.exception.DbException;
import com.common.prefs.DisplaySettings;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import vn.brilazo.obs.android.dialog.CloseCpuDialog;

/**
 * Lint's API-level warnings are silenced for the whole class, so the newer calls below, such as
 * queryUsageStats and NotificationChannel, are guarded only by the runtime checks written into the
 * code.
 */
@SuppressLint("NewApi")
public class BatteryInfoService1 extends Service {
	/**
	 * Formatted wall-clock time from the latest setData call, compared against fixed slot strings
	 * such as "01:00"; a sample is recorded only when a battery broadcast arrives while the
	 * formatted time equals one of them.
	 */
	private String time;
	/**
	 * Formatted date from the same Date as time, stored on each CurrentPower row so the two always
	 * describe the same moment.
	 */
	private String dateTime;
	/**
	 * Editor over the "showbar" preferences, used by the battery receiver to write isCharging; it
	 * is set only on API 25 and below, which is also the only case in which the receiver body
	 * runs.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences userInfo2;
	/**
	 * am and pManager are used by overtimeNotifi to list running processes and to tell system apps
	 * from user apps.
	 */
	private ActivityManager am;
	private PackageManager pManager;
	/**
	 * Reused across battery broadcasts: it is created once per service instance, so the
	 * "resident_notifi_show_count" event is logged once per instance rather than once per
	 * broadcast.
	 */
	private Notification notification;
	/**
	 * Assigned by the battery receiver, so it stays null until the first broadcast has been
	 * handled; onDestroy checks for that before cancelling.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Shared by the notify call in the battery receiver and the cancel call in onDestroy, so both
	 * act on the same notification; showNotifiBoost uses 14, which keeps the two notifications
	 * separate.
	 */
	private static final int BATTERY_ID = 1;
	/**
	 * 49 thresholds falling by 2, so battery[i] equals 98 - 2i: battery[0] is 98 and battery[48]
	 * is 2. The remaining-time chains test indices 48 down to 0 in order, and each later passing
	 * test overwrites the earlier one, so the highest threshold not above the level decides the
	 * text.
	 */
	private int[] battery = new int[] { 98, 96, 94, 92, 90, 88, 86, 84, 82, 80,
			78, 76, 74, 72, 70, 68, 66, 64, 62, 60, 58, 56, 54, 52, 50, 48, 46,
			44, 42, 40, 38, 36, 34, 32, 30, 28, 26, 24, 22, 20, 18, 16, 14, 12,
			10, 8, 6, 4, 2 };
	protected boolean isfirst;
	/**
	 * Start time in milliseconds of the open charge session; it is set on the first charging
	 * broadcast and reset to 0 after a session is saved.
	 */
	private long startTime;
	/**
	 * Charge session in progress; it is filled when charging starts and saved to dbCharge when a
	 * non-charging broadcast closes a session that lasted at least 5 minutes.
	 */
	private ChargeHistory history;
	/**
	 * db holds the hourly CurrentPower samples in the "AIOBattery" database; dbCharge is the
	 * default database that receives ChargeHistory rows.
	 */
	private DbManager db;
	private DbManager dbCharge;
	/**
	 * Scratch list reloaded from db by whichever slot block matches in setData; no value is
	 * carried between calls.
	 */
	private List<CurrentPower> list;
	/**
	 * Loaded from the "show" key in onCreate and overwritten by either show receiver;
	 * onStartCommand registers the battery receiver only while it is 0.
	 */
	private int show;
	/**
	 * Last int extra received by either show receiver, copied straight into show.
	 */
	private int author;
	private MyBroadcastReciver showReceiver;
	private MyBroadcastReciver1 showReceiver1;
	/**
	 * Prevents registering the battery receiver twice across repeated onStartCommand calls, and
	 * tells onDestroy whether there is a registration to undo.
	 */
	private boolean batteryRegistered;

	/**
	 * Runs once per service instance; when the process has been killed, the 10-second alarm set
	 * here recreates the instance and this method runs again.
	 */
	@SuppressLint("ShowToast")
	@Override
	public void onCreate() {

		// All setup, including the 10-second restart alarm, preferences, databases and the daily
		// alarm, happens only on API 25 and below. On newer versions these fields stay null, and
		// onDestroy only unregisters the receivers.
		if (Build.VERSION.SDK_INT <= 25) {
			// Explicit intent for this service, fired by the restart alarm below.
			Intent intent = new Intent(getApplicationContext(),
					BatteryInfoService1.class);
			mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same intent and makes
			// a new one, so each onCreate leaves one current restart target.
			mPendingIntent = PendingIntent.getService(this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			// Inexact repeating alarm, starting now, with a 10,000 ms period. Each firing calls
			// startService: that recreates the service if it was killed, or just reaches
			// onStartCommand if it is running. RTC does not wake a sleeping device.
			mAlarmManager.setInexactRepeating(AlarmManager.RTC,
					System.currentTimeMillis(), 10000, mPendingIntent);

			super.onCreate();

			// "showbar" is the same preferences file the battery receiver later reads for the icon
			// style key "showbr", which is a different key from "show".
			userInfo2 = getSharedPreferences("showbar", Context.MODE_PRIVATE);
			editor = userInfo2.edit();
			show = userInfo2.getInt("show", 0);
			dbCharge = DbManager.create(this);
			db = DbManager.create(this, "AIOBattery");
			am = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			pManager = this.getPackageManager();
			// Logs "service_data_new" at most once per calendar day: a stored value of 0 means no
			// day has been recorded yet, and otherwise the event fires only when the stored time
			// falls on a different day from now.
			long date = DisplaySettings.getLastDataTime(this);
			if (date == 0) {
				DisplaySettings.setLastDataTime(this, System.currentTimeMillis());
				MobclickAgent.onEvent(this,"service_data_new");
			}else{
				if (!TimeUtil.isSameDayOfMillis(date, System.currentTimeMillis())) {
					MobclickAgent.onEvent(this,"service_data_new");
					DisplaySettings.setLastDataTime(this, System.currentTimeMillis());
				}
			}
			// Daily broadcast with action "ServiceData"; request code 0 and flags 0 mean a later
			// onCreate gets the same PendingIntent back, so the alarm below replaces the earlier
			// one instead of adding another.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
					new Intent("ServiceData"), 0);
			long firstTime = getTime();
			// One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
			long time = 24 * 60 * 60 * 1000;
			// RTC_WAKEUP wakes the device for the daily broadcast; the first one fires at the next
			// 07:00 computed by getTime.
			mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, time,
					pendingIntent);

			// Starts two companion services alongside this one; both are started again each time
			// onCreate runs.
			startService(new Intent(this, LockScreenService.class));
			//启动事件通知服务
			startService(new Intent(getApplicationContext(),LowPowerNotificationService.class));
		}
		Log.e("wbb", "BatteryInfoService1");

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs again on each alarm-driven restart, so each receiver is registered
		// once only; onDestroy unregisters them.
		if (showReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.show0");
			registerReceiver(showReceiver = new MyBroadcastReciver(), filter);
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction("cn.show1");
			registerReceiver(showReceiver1 = new MyBroadcastReciver1(), filter1);
		}
		// author is 0 until one of the show receivers has fired in this instance.
		Log.e("eee", "author=" + author);
		// The decision uses show at the moment of each start command. If show becomes nonzero
		// later, the registered receiver stays in place; if it becomes 0, the next alarm-driven
		// start registers it. ACTION_BATTERY_CHANGED is sticky, so registering it delivers the
		// current battery state right away.
		if (show == 0 && !batteryRegistered) {
			batteryRegistered = true;
			IntentFilter filter2 = new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(myBatteryReceiver, filter2);
			Log.e("asd", "serviaet");
		}
		// The base Service implementation returns START_STICKY for apps targeting API 5 or later,
		// so the system may restart a killed service with a null intent.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns the epoch milliseconds of the next 07:00 in local time. For example, at 09:30
	 * today's 07:00 has passed, so one day is added and tomorrow's 07:00 comes back; at 06:00,
	 * today's 07:00 is returned. Seconds and milliseconds keep the values of the moment the
	 * Calendar was created.
	 */
	private long getTime() {
		Calendar now = Calendar.getInstance();
		Calendar next = Calendar.getInstance();
		// The literal 07 is octal but equals 7; 00 is 0.
		next.set(next.get(Calendar.YEAR), next.get(Calendar.MONTH),
				next.get(Calendar.DAY_OF_MONTH), 07, 00);
		if (now.getTimeInMillis() > next.getTimeInMillis()) {
			// Calendar is lenient by default, so day 366 or 367 rolls over into January of the
			// next year instead of failing.
			next.set(Calendar.DAY_OF_YEAR, next.get(Calendar.DAY_OF_YEAR) + 1);
		}
		return next.getTimeInMillis();

	}

	/**
	 * Receives "cn.show1" and copies its "show1" extra (default 0) into author and show; the new
	 * value only matters at the next onStartCommand.
	 */
	private class MyBroadcastReciver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.show1")) {
				author = intent.getIntExtra("show1", 0);
				System.out.println("author==>" + author);
				show = author;
			}
		}

	}

	/**
	 * Same as the receiver above but for "cn.show0" and its "show0" extra; both write the same two
	 * fields, so whichever broadcast arrives last wins.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.show0")) {
				author = intent.getIntExtra("show0", 0);
				System.out.println("author==>" + author);
				show = author;
			}
		}

	}

	/**
	 * Start-only service: returning null refuses binding.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止服务
		stopForeground(true);
		// Both show receivers are registered in the same block of onStartCommand, so a non-null
		// showReceiver means both need unregistering.
		if (showReceiver != null) {
			unregisterReceiver(showReceiver);
			unregisterReceiver(showReceiver1);
		}
		if (batteryRegistered) {
			unregisterReceiver(myBatteryReceiver);
		}
		// db is null when onCreate skipped its setup (API above 25); nothing is left to clear or
		// restart in that case.
		if (db == null) {
			return;
		}
		try {
			// Deletes every hourly sample, so the chart starts empty after the service is
			// destroyed; an empty or null result skips the delete.
			List<CurrentPower> list = db.findAll(CurrentPower.class);
			if (list == null || list.size() == 0) {

			} else {
				db.deleteAll(CurrentPower.class);
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		// Starts a new instance right away on API below 26, in addition to the restart alarm set
		// in onCreate.
		if (Build.VERSION.SDK_INT < 26) {
			startService(new Intent(this, BatteryInfoService1.class));
		}

		// 取消通知 (set only once the battery receiver, registered while show is 0, has run)
		if (mNotificationManager != null) {
			mNotificationManager.cancel(BATTERY_ID);
		}
	}

	/**
	 * scale is the raw EXTRA_LEVEL value, normally 0 to 100. The method records a sample only when
	 * the formatted time equals one of the slot strings below. At most one slot can match a given
	 * call, so the shared flag field cannot leak between slots. Every database change is followed
	 * by a "com.yaohao.chartview" broadcast so listeners can reload the chart.
	 */
	protected void setData(int scale, Context context) {

		// The level is stored as text on the CurrentPower row.
		String chagePower = String.valueOf(scale);
		Date date = new Date();
		time = DateUtils.getChangeTimeFormat(date);
		dateTime = DateUtils.getChangeDateFormat(date);

		// First slot of the day, at 00:01 rather than 00:00, stored with time index 0; its size
		// limit is 2, the smallest of all slots.
		if ("00:01".equals(time)) {
			flag = false;
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					CurrentPower current = new CurrentPower();
					current.setPower(chagePower);
					current.setTime(0);
					current.setDateTime(dateTime);
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					// More than 2 rows at 00:01 means data left over from another day, so the
					// table is wiped; flag stays false, so the block below then saves this sample
					// as the only row.
					if (list.size() > 2) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							// A row already holding index 0 means an earlier broadcast in the same
							// minute recorded this slot; flag blocks a duplicate.
							if (list.get(i).getTime() == 0) {
								flag = true;
							}
						}
					}
					// Runs both after a wipe and when no row for this index exists. With an empty
					// table the save happens in the first branch instead.
					if (!flag) {
						CurrentPower current = new CurrentPower();
						current.setPower(chagePower);
						current.setTime(0);
						current.setDateTime(dateTime);
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// Hourly slot pattern: the sample gets index 1. The table is wiped when it holds more than
		// 3 rows; otherwise a row already at index 1 blocks the save. For example, rows {0} become
		// {0, 1}, while 4 leftover rows are wiped and replaced by the single 01:00 row.
		if ("01:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(1);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 3) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 1) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));

					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// From 02:00 on, each hour h uses index h and wipes when more than h + 1 rows exist; here
		// the limit is 3, the same as at 01:00.
		if ("02:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(2);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));

				} else {
					if (list.size() > 3) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 2) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// Index 3, limit 4: with rows {0, 1, 2} the 03:00 row is added, making 4; if a row at
		// index 3 exists, nothing is saved.
		if ("03:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(3);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 4) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 3) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("04:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(4);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 5) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 4) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// Index 5, limit 6. For example, 7 rows at 05:00 fail the size check, so all are deleted
		// and then this sample is saved alone.
		if ("05:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(5);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 6) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 5) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("06:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(6);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 7) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 6) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("07:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(7);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 8) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 7) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// Index 8, limit 9: one row per hour since 00:01 gives 8 rows here, which is within the
		// limit.
		if ("08:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(8);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 9) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 8) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("09:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(9);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 10) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 9) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("10:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(10);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 11) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 10) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("11:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(11);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 12) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 11) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// Index 12, limit 13.
		if ("12:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(12);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 13) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 12) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("13:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(13);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 14) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 13) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("14:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(14);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 15) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 14) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("15:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(15);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 16) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 15) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// Index 16, limit 17.
		if ("16:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(16);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 17) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 16) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("17:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(17);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 18) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 17) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("18:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(18);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 19) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 18) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("19:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(19);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 20) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 19) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// Index 20, limit 21.
		if ("20:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(20);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 21) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 20) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("21:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(21);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 22) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 21) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		if ("22:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(22);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 23) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 22) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// Index 23, limit 24: with a row for every earlier slot the table holds 23 rows before
		// this save and 24 after.
		if ("23:00".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(23);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 24) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 23) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// Last sample of the day, stored at 23:50 with index 24 and limit 25, so a full day holds
		// 25 rows (indices 0 to 24).
		if ("23:50".equals(time)) {
			flag = false;
			CurrentPower current = new CurrentPower();
			current.setPower(chagePower);
			current.setTime(24);
			current.setDateTime(dateTime);
			try {
				list = db.findAll(CurrentPower.class);
				if (list == null || list.size() == 0) {
					db.save(current);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));
				} else {
					if (list.size() > 25) {
						db.deleteAll(CurrentPower.class);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getTime() == 24) {
								flag = true;
							}
						}
					}
					if (!flag) {
						db.save(current);
						context.sendBroadcast(new Intent("com.yaohao.chartview"));
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}
		
		// At 23:55 every sample is deleted, with no size or duplicate check, so the next day
		// starts at 00:01 with an empty table; the wipe happens only if a battery broadcast
		// arrives while the time reads 23:55.
		if ("23:55".equals(time)) {
			try {
				
					db.deleteAll(CurrentPower.class);
					context.sendBroadcast(new Intent("com.yaohao.chartview"));			

			} catch (DbException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Shared duplicate marker for setData; each slot block resets it to false before scanning, so
	 * its value from an earlier call has no effect.
	 */
	private boolean flag = false;

	/**
	 * Registered in onStartCommand for ACTION_BATTERY_CHANGED and runs on the main thread. Each
	 * broadcast records the hourly sample, may run the CPU check, updates isCharging and the
	 * charge-session state, and rebuilds the whole ongoing notification from scratch.
	 */
	private BroadcastReceiver myBatteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (Build.VERSION.SDK_INT <= 25) {
				mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The "isshow" key (default true) in "isnoti" decides at the end whether the
				// notification is posted; all other work happens either way.
				SharedPreferences shared = getSharedPreferences("isnoti",
						Context.MODE_PRIVATE);

				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					// EXTRA_TEMPERATURE is in tenths of a degree Celsius, and 0 if the extra is
					// absent. For example, 312 becomes 31.200000000000003 as a double, and
					// rounding half-up to one decimal turns it into 31.2 for display.
					int temp_int = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
					double temp_doubel = temp_int * 0.1;
					BigDecimal bigDecimal = new BigDecimal(temp_doubel).setScale(1,BigDecimal.ROUND_HALF_UP);


					// Used directly as a percentage; EXTRA_SCALE is not read, so the icon chains
					// and remaining-time tables assume levels 0 to 100.
					int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					setData(level, context);
					// Runs only while the reminder setting is on and the stored check time has
					// passed. The next check is pushed 12 hours ahead (43,200,000 ms), whatever
					// overtimeNotifi found.
					if (System.currentTimeMillis() > DisplaySettings.getOvertimeCheckTime(context) && DisplaySettings.isOvertimeReminder(context)) {
						overtimeNotifi(context);
						DisplaySettings.setOvertimeCheckTime(context, System.currentTimeMillis()+12*60*60*1000);
					}

					Log.e("asd", "level=" + level);
					// Fallback icon, kept when "showbr" is neither 0 nor 1 or when the level falls
					// outside 0 to 100.
					int batteryFlag = R.drawable.icon;
					// Read on every broadcast, so a change to "showbr" made elsewhere shows up on
					// the next battery update.
					SharedPreferences shre = getSharedPreferences("showbar",
							Context.MODE_PRIVATE);
					int show1 = shre.getInt("showbr", 0);
					Log.e("www", "show1=" + show1);
					// Style 0 picks the green set of per-percent icons; style 1 below picks the
					// plain set.
					if (show1 == 0) {
						if (level == 100) {
							batteryFlag = R.drawable.battery_green_100;
						} else if (level == 99) {
							batteryFlag = R.drawable.battery_green_99;
						} else if (level == 98) {
							batteryFlag = R.drawable.battery_green_98;
						} else if (level == 97) {
							batteryFlag = R.drawable.battery_green_97;
						} else if (level == 96) {
							batteryFlag = R.drawable.battery_green_96;
						} else if (level == 95) {
							batteryFlag = R.drawable.battery_green_95;
						} else if (level == 94) {
							batteryFlag = R.drawable.battery_green_94;
						} else if (level == 93) {
							batteryFlag = R.drawable.battery_green_93;
						} else if (level == 92) {
							batteryFlag = R.drawable.battery_green_92;
						} else if (level == 91) {
							batteryFlag = R.drawable.battery_green_91;
						} else if (level == 90) {
							batteryFlag = R.drawable.battery_green_90;
						} else if (level == 89) {
							batteryFlag = R.drawable.battery_green_89;
						} else if (level == 88) {
							batteryFlag = R.drawable.battery_green_88;
						} else if (level == 87) {
							batteryFlag = R.drawable.battery_green_87;
						} else if (level == 86) {
							batteryFlag = R.drawable.battery_green_86;
						} else if (level == 85) {
							batteryFlag = R.drawable.battery_green_85;
						} else if (level == 84) {
							batteryFlag = R.drawable.battery_green_84;
						} else if (level == 83) {
							batteryFlag = R.drawable.battery_green_83;
						} else if (level == 82) {
							batteryFlag = R.drawable.battery_green_82;
						} else if (level == 81) {
							batteryFlag = R.drawable.battery_green_81;
						} else if (level == 80) {
							batteryFlag = R.drawable.battery_green_80;
						} else if (level == 79) {
							batteryFlag = R.drawable.battery_green_79;
						} else if (level == 78) {
							batteryFlag = R.drawable.battery_green_78;
						} else if (level == 77) {
							batteryFlag = R.drawable.battery_green_77;
						} else if (level == 76) {
							batteryFlag = R.drawable.battery_green_76;
						} else if (level == 75) {
							batteryFlag = R.drawable.battery_green_75;
						} else if (level == 74) {
							batteryFlag = R.drawable.battery_green_74;
						} else if (level == 73) {
							batteryFlag = R.drawable.battery_green_73;
						} else if (level == 72) {
							batteryFlag = R.drawable.battery_green_72;
						} else if (level == 71) {
							batteryFlag = R.drawable.battery_green_71;
						} else if (level == 70) {
							batteryFlag = R.drawable.battery_green_70;
						} else if (level == 69) {
							batteryFlag = R.drawable.battery_green_69;
						} else if (level == 68) {
							batteryFlag = R.drawable.battery_green_68;
						} else if (level == 67) {
							batteryFlag = R.drawable.battery_green_67;
						} else if (level == 66) {
							batteryFlag = R.drawable.battery_green_66;
						} else if (level == 65) {
							batteryFlag = R.drawable.battery_green_65;
						} else if (level == 64) {
							batteryFlag = R.drawable.battery_green_64;
						} else if (level == 63) {
							batteryFlag = R.drawable.battery_green_63;
						} else if (level == 62) {
							batteryFlag = R.drawable.battery_green_62;
						} else if (level == 61) {
							batteryFlag = R.drawable.battery_green_61;
						} else if (level == 60) {
							batteryFlag = R.drawable.battery_green_60;
						} else if (level == 59) {
							batteryFlag = R.drawable.battery_green_59;
						} else if (level == 58) {
							batteryFlag = R.drawable.battery_green_58;
						} else if (level == 57) {
							batteryFlag = R.drawable.battery_green_57;
						} else if (level == 56) {
							batteryFlag = R.drawable.battery_green_56;
						} else if (level == 55) {
							batteryFlag = R.drawable.battery_green_55;
						} else if (level == 54) {
							batteryFlag = R.drawable.battery_green_54;
						} else if (level == 53) {
							batteryFlag = R.drawable.battery_green_53;
						} else if (level == 52) {
							batteryFlag = R.drawable.battery_green_52;
						} else if (level == 51) {
							batteryFlag = R.drawable.battery_green_51;
						} else if (level == 50) {
							batteryFlag = R.drawable.battery_green_50;
						} else if (level == 49) {
							batteryFlag = R.drawable.battery_green_49;
						} else if (level == 48) {
							batteryFlag = R.drawable.battery_green_48;
						} else if (level == 47) {
							batteryFlag = R.drawable.battery_green_47;
						} else if (level == 46) {
							batteryFlag = R.drawable.battery_green_46;
						} else if (level == 45) {
							batteryFlag = R.drawable.battery_green_45;
						} else if (level == 44) {
							batteryFlag = R.drawable.battery_green_44;
						} else if (level == 43) {
							batteryFlag = R.drawable.battery_green_43;
						} else if (level == 42) {
							batteryFlag = R.drawable.battery_green_42;
						} else if (level == 41) {
							batteryFlag = R.drawable.battery_green_41;
						} else if (level == 40) {
							batteryFlag = R.drawable.battery_green_40;
						} else if (level == 39) {
							batteryFlag = R.drawable.battery_green_39;
						} else if (level == 38) {
							batteryFlag = R.drawable.battery_green_38;
						} else if (level == 37) {
							batteryFlag = R.drawable.battery_green_37;
						} else if (level == 36) {
							batteryFlag = R.drawable.battery_green_36;
						} else if (level == 35) {
							batteryFlag = R.drawable.battery_green_35;
						} else if (level == 34) {
							batteryFlag = R.drawable.battery_green_34;
						} else if (level == 33) {
							batteryFlag = R.drawable.battery_green_33;
						} else if (level == 32) {
							batteryFlag = R.drawable.battery_green_32;
						} else if (level == 31) {
							batteryFlag = R.drawable.battery_green_31;
						} else if (level == 30) {
							batteryFlag = R.drawable.battery_green_30;
						} else if (level == 29) {
							batteryFlag = R.drawable.battery_green_29;
						} else if (level == 28) {
							batteryFlag = R.drawable.battery_green_28;
						} else if (level == 27) {
							batteryFlag = R.drawable.battery_green_27;
						} else if (level == 26) {
							batteryFlag = R.drawable.battery_green_26;
						} else if (level == 25) {
							batteryFlag = R.drawable.battery_green_25;
						} else if (level == 24) {
							batteryFlag = R.drawable.battery_green_24;
						} else if (level == 23) {
							batteryFlag = R.drawable.battery_green_23;
						} else if (level == 22) {
							batteryFlag = R.drawable.battery_green_22;
						} else if (level == 21) {
							batteryFlag = R.drawable.battery_green_21;
						} else if (level == 20) {
							batteryFlag = R.drawable.battery_green_20;
						} else if (level == 19) {
							batteryFlag = R.drawable.battery_green_19;
						} else if (level == 18) {
							batteryFlag = R.drawable.battery_green_18;
						} else if (level == 17) {
							batteryFlag = R.drawable.battery_green_17;
						} else if (level == 16) {
							batteryFlag = R.drawable.battery_green_16;
						} else if (level == 15) {
							batteryFlag = R.drawable.battery_green_15;
						} else if (level == 14) {
							batteryFlag = R.drawable.battery_green_14;
						} else if (level == 13) {
							batteryFlag = R.drawable.battery_green_13;
						} else if (level == 12) {
							batteryFlag = R.drawable.battery_green_12;
						} else if (level == 11) {
							batteryFlag = R.drawable.battery_green_11;
						} else if (level == 10) {
							batteryFlag = R.drawable.battery_green_10;
						} else if (level == 9) {
							batteryFlag = R.drawable.battery_green_9;
						} else if (level == 8) {
							batteryFlag = R.drawable.battery_green_8;
						} else if (level == 7) {
							batteryFlag = R.drawable.battery_green_7;
						} else if (level == 6) {
							batteryFlag = R.drawable.battery_green_6;
						} else if (level == 5) {
							batteryFlag = R.drawable.battery_green_5;
						} else if (level == 4) {
							batteryFlag = R.drawable.battery_green_4;
						} else if (level == 3) {
							batteryFlag = R.drawable.battery_green_3;
						} else if (level == 2) {
							batteryFlag = R.drawable.battery_green_2;
						} else if (level == 1) {
							batteryFlag = R.drawable.battery_green_1;
						} else if (level == 0) {
							batteryFlag = R.drawable.battery_green_0;
						}

					}
					if (show1 == 1) {
						if (level == 100) {
							batteryFlag = R.drawable.battery_100;
						} else if (level == 99) {
							batteryFlag = R.drawable.battery_99;
						} else if (level == 98) {
							batteryFlag = R.drawable.battery_98;
						} else if (level == 97) {
							batteryFlag = R.drawable.battery_97;
						} else if (level == 96) {
							batteryFlag = R.drawable.battery_96;
						} else if (level == 95) {
							batteryFlag = R.drawable.battery_95;
						} else if (level == 94) {
							batteryFlag = R.drawable.battery_94;
						} else if (level == 93) {
							batteryFlag = R.drawable.battery_93;
						} else if (level == 92) {
							batteryFlag = R.drawable.battery_92;
						} else if (level == 91) {
							batteryFlag = R.drawable.battery_91;
						} else if (level == 90) {
							batteryFlag = R.drawable.battery_90;
						} else if (level == 89) {
							batteryFlag = R.drawable.battery_89;
						} else if (level == 88) {
							batteryFlag = R.drawable.battery_88;
						} else if (level == 87) {
							batteryFlag = R.drawable.battery_87;
						} else if (level == 86) {
							batteryFlag = R.drawable.battery_86;
						} else if (level == 85) {
							batteryFlag = R.drawable.battery_85;
						} else if (level == 84) {
							batteryFlag = R.drawable.battery_84;
						} else if (level == 83) {
							batteryFlag = R.drawable.battery_83;
						} else if (level == 82) {
							batteryFlag = R.drawable.battery_82;
						} else if (level == 81) {
							batteryFlag = R.drawable.battery_81;
						} else if (level == 80) {
							batteryFlag = R.drawable.battery_80;
						} else if (level == 79) {
							batteryFlag = R.drawable.battery_79;
						} else if (level == 78) {
							batteryFlag = R.drawable.battery_78;
						} else if (level == 77) {
							batteryFlag = R.drawable.battery_77;
						} else if (level == 76) {
							batteryFlag = R.drawable.battery_76;
						} else if (level == 75) {
							batteryFlag = R.drawable.battery_75;
						} else if (level == 74) {
							batteryFlag = R.drawable.battery_74;
						} else if (level == 73) {
							batteryFlag = R.drawable.battery_73;
						} else if (level == 72) {
							batteryFlag = R.drawable.battery_72;
						} else if (level == 71) {
							batteryFlag = R.drawable.battery_71;
						} else if (level == 70) {
							batteryFlag = R.drawable.battery_70;
						} else if (level == 69) {
							batteryFlag = R.drawable.battery_69;
						} else if (level == 68) {
							batteryFlag = R.drawable.battery_68;
						} else if (level == 67) {
							batteryFlag = R.drawable.battery_67;
						} else if (level == 66) {
							batteryFlag = R.drawable.battery_66;
						} else if (level == 65) {
							batteryFlag = R.drawable.battery_65;
						} else if (level == 64) {
							batteryFlag = R.drawable.battery_64;
						} else if (level == 63) {
							batteryFlag = R.drawable.battery_63;
						} else if (level == 62) {
							batteryFlag = R.drawable.battery_62;
						} else if (level == 61) {
							batteryFlag = R.drawable.battery_61;
						} else if (level == 60) {
							batteryFlag = R.drawable.battery_60;
						} else if (level == 59) {
							batteryFlag = R.drawable.battery_59;
						} else if (level == 58) {
							batteryFlag = R.drawable.battery_58;
						} else if (level == 57) {
							batteryFlag = R.drawable.battery_57;
						} else if (level == 56) {
							batteryFlag = R.drawable.battery_56;
						} else if (level == 55) {
							batteryFlag = R.drawable.battery_55;
						} else if (level == 54) {
							batteryFlag = R.drawable.battery_54;
						} else if (level == 53) {
							batteryFlag = R.drawable.battery_53;
						} else if (level == 52) {
							batteryFlag = R.drawable.battery_52;
						} else if (level == 51) {
							batteryFlag = R.drawable.battery_51;
						} else if (level == 50) {
							batteryFlag = R.drawable.battery_50;
						} else if (level == 49) {
							batteryFlag = R.drawable.battery_49;
						} else if (level == 48) {
							batteryFlag = R.drawable.battery_48;
						} else if (level == 47) {
							batteryFlag = R.drawable.battery_47;
						} else if (level == 46) {
							batteryFlag = R.drawable.battery_46;
						} else if (level == 45) {
							batteryFlag = R.drawable.battery_45;
						} else if (level == 44) {
							batteryFlag = R.drawable.battery_44;
						} else if (level == 43) {
							batteryFlag = R.drawable.battery_43;
						} else if (level == 42) {
							batteryFlag = R.drawable.battery_42;
						} else if (level == 41) {
							batteryFlag = R.drawable.battery_41;
						} else if (level == 40) {
							batteryFlag = R.drawable.battery_40;
						} else if (level == 39) {
							batteryFlag = R.drawable.battery_39;
						} else if (level == 38) {
							batteryFlag = R.drawable.battery_38;
						} else if (level == 37) {
							batteryFlag = R.drawable.battery_37;
						} else if (level == 36) {
							batteryFlag = R.drawable.battery_36;
						} else if (level == 35) {
							batteryFlag = R.drawable.battery_35;
						} else if (level == 34) {
							batteryFlag = R.drawable.battery_34;
						} else if (level == 33) {
							batteryFlag = R.drawable.battery_33;
						} else if (level == 32) {
							batteryFlag = R.drawable.battery_32;
						} else if (level == 31) {
							batteryFlag = R.drawable.battery_31;
						} else if (level == 30) {
							batteryFlag = R.drawable.battery_30;
						} else if (level == 29) {
							batteryFlag = R.drawable.battery_29;
						} else if (level == 28) {
							batteryFlag = R.drawable.battery_28;
						} else if (level == 27) {
							batteryFlag = R.drawable.battery_27;
						} else if (level == 26) {
							batteryFlag = R.drawable.battery_26;
						} else if (level == 25) {
							batteryFlag = R.drawable.battery_25;
						} else if (level == 24) {
							batteryFlag = R.drawable.battery_24;
						} else if (level == 23) {
							batteryFlag = R.drawable.battery_23;
						} else if (level == 22) {
							batteryFlag = R.drawable.battery_22;
						} else if (level == 21) {
							batteryFlag = R.drawable.battery_21;
						} else if (level == 20) {
							batteryFlag = R.drawable.battery_20;
						} else if (level == 19) {
							batteryFlag = R.drawable.battery_19;
						} else if (level == 18) {
							batteryFlag = R.drawable.battery_18;
						} else if (level == 17) {
							batteryFlag = R.drawable.battery_17;
						} else if (level == 16) {
							batteryFlag = R.drawable.battery_16;
						} else if (level == 15) {
							batteryFlag = R.drawable.battery_15;
						} else if (level == 14) {
							batteryFlag = R.drawable.battery_14;
						} else if (level == 13) {
							batteryFlag = R.drawable.battery_13;
						} else if (level == 12) {
							batteryFlag = R.drawable.battery_12;
						} else if (level == 11) {
							batteryFlag = R.drawable.battery_11;
						} else if (level == 10) {
							batteryFlag = R.drawable.battery_10;
						} else if (level == 9) {
							batteryFlag = R.drawable.battery_9;
						} else if (level == 8) {
							batteryFlag = R.drawable.battery_8;
						} else if (level == 7) {
							batteryFlag = R.drawable.battery_7;
						} else if (level == 6) {
							batteryFlag = R.drawable.battery_6;
						} else if (level == 5) {
							batteryFlag = R.drawable.battery_5;
						} else if (level == 4) {
							batteryFlag = R.drawable.battery_4;
						} else if (level == 3) {
							batteryFlag = R.drawable.battery_3;
						} else if (level == 2) {
							batteryFlag = R.drawable.battery_2;
						} else if (level == 1) {
							batteryFlag = R.drawable.battery_1;
						} else if (level == 0) {
							batteryFlag = R.drawable.battery_0;
						}
					}

					// 电池健康状态

					int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
							BatteryManager.BATTERY_HEALTH_UNKNOWN);
					// Charging state
					int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
							BatteryManager.BATTERY_STATUS_UNKNOWN);// 充电状态
					// isCharging is true only for CHARGING; DISCHARGING, FULL and NOT_CHARGING set
					// it to false, and UNKNOWN leaves the stored value as it was. commit writes
					// synchronously on the main thread.
					if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
						editor.putBoolean("isCharging", true);
						editor.commit();
					} else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING
							|| status == BatteryManager.BATTERY_STATUS_FULL
							|| status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
						editor.putBoolean("isCharging", false);
						editor.commit();
					}

					if (notification == null) {
						notification = new Notification();
						MobclickAgent.onEvent(context,"resident_notifi_show_count");
					}

					// Assigning rather than OR-ing replaces every earlier flag with
					// FLAG_ONGOING_EVENT on each update.
					notification.flags = Notification.FLAG_ONGOING_EVENT;
					notification.icon = batteryFlag;

					// Tapping the notification body sends the "com.aio.save" broadcast instead of
					// opening an activity directly.
					Intent openIntent = new Intent("com.aio.save");
					PendingIntent openActivity = PendingIntent.getBroadcast(
							context, 0, openIntent, 0);

					RemoteViews contentView = new RemoteViews(getPackageName(),
							R.layout.noti_layout_new);
					contentView.setTextViewText(R.id.tv_rv, level + "%");//电池
					contentView.setTextViewText(R.id.tv, context.getResources()
							.getString(R.string.n_dianliang));
					contentView.setTextViewText(R.id.tv_temp,bigDecimal + "℃");//温度
                    // Tested on the unrounded value, so 39.96 shows "40.0℃" but keeps the normal
                    // icon.
                    if(temp_doubel>=40){
						contentView.setImageViewResource(R.id.iv_wendu,
								R.drawable.notification_teperature_new_abnormal);
					}else {
						contentView.setImageViewResource(R.id.iv_wendu,
								R.drawable.notification_teperature_new);
					}
					// The optimize button opens SavePowerActivity with optimize=true; request code
					// 0 and flags 0 return the same PendingIntent on every update.
					Intent optimizeIntent = new Intent(context, SavePowerActivity.class);
					optimizeIntent.putExtra("optimize", true);
					PendingIntent optimizePendingIntent = PendingIntent.getActivity(
							context, 0, optimizeIntent, 0);
					contentView.setOnClickPendingIntent(
							R.id.iv_optimize, optimizePendingIntent);
					if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
						// A true awaiting flag means no session is open, so this first charging
						// broadcast starts one: it captures the start time, creates a fresh
						// ChargeHistory, marks low20 when the level is under 20, and clears the
						// flag so later charging broadcasts do not restart the session.
						if (DisplaySettings.isAwaitingCharge(context)) {
							startTime = System.currentTimeMillis();
							if (history != null) {
								history = null;
							}
							history = new ChargeHistory();
							history.setStartTime(startTime);
							history.setLow20(level < 20 ? true : false);
							DisplaySettings.setAwaitingCharge(context, false);
						}
						// The boost notification waits until both stored times have passed and
						// then pushes its own time 24 hours ahead, so it appears at most once a
						// day while charging.
						if (System.currentTimeMillis() > DisplaySettings
								.getBoostNotifiTime(context) &&
								System.currentTimeMillis() > DisplaySettings.getChargeNotifiTime(context)) {
							showNotifiBoost();
							MobclickAgent.onEvent(context, "charge_speed_notifi_show");
							DisplaySettings.setBoostNotifiTime(context,
									System.currentTimeMillis() + 1000 * 60 * 60 * 24);
						}
						// Initial message; for levels 0 to 100 one of the three checks below
						// always replaces it: below 90 fast, 90 to 99 full, 100 trickle.
						contentView.setTextViewText(R.id.tv_msg, context
								.getResources().getString(R.string.chongdianshengyu));
						if (level < 90) {
							contentView.setTextViewText(R.id.tv_msg, context
									.getResources().getString(R.string.fast_remaining));
						}
						if (level >= 90 && level < 100) {

							contentView.setTextViewText(R.id.tv_msg, context
									.getResources().getString(R.string.full_remaining));
						}
						if (level == 100) {

							contentView.setTextViewText(R.id.tv_msg, context
									.getResources().getString(R.string.trickle_remaining));
						}

						// Time to full charge, falling as the level rises. For example, level 51
						// passes battery[24] (50) but not battery[23] (52), so the last text
						// written is 00:55; any level of 98 or more ends at 00:05. A level below 2
						// matches no threshold and leaves the layout's default text.
						if (level >= battery[48]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "22");
						}
						if (level >= battery[47]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "21");
						}
						if (level >= battery[46]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "20");
						}
						if (level >= battery[45]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "18");
						}
						if (level >= battery[44]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "17");
						}
						if (level >= battery[43]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "16");
						}
						if (level >= battery[42]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "15");
						}
						if (level >= battery[41]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "14");
						}
						if (level >= battery[40]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "13");
						}
						if (level >= battery[39]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "11");
						}
						if (level >= battery[38]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "10");
						}
						if (level >= battery[37]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "09");
						}
						if (level >= battery[36]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "08");
						}
						if (level >= battery[35]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "07");
						}
						if (level >= battery[34]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "06");
						}
						if (level >= battery[33]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "05");
						}
						if (level >= battery[32]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "04");
						}
						if (level >= battery[31]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "03");
						}
						if (level >= battery[30]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "02");
						}
						if (level >= battery[29]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "00");
						}
						if (level >= battery[28]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "59");
						}
						if (level >= battery[27]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "58");
						}
						if (level >= battery[26]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "57");
						}
						if (level >= battery[25]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "56");
						}
						if (level >= battery[24]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "55");
						}
						if (level >= battery[23]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "54");
						}
						if (level >= battery[22]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "53");
						}
						if (level >= battery[21]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "52");
						}
						if (level >= battery[20]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "50");
						}
						if (level >= battery[19]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "49");
						}
						if (level >= battery[18]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "47");
						}
						if (level >= battery[17]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "45");
						}
						if (level >= battery[16]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "44");
						}
						if (level >= battery[15]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "42");
						}
						if (level >= battery[14]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "39");
						}
						if (level >= battery[13]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "37");
						}
						if (level >= battery[12]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "35");
						}
						if (level >= battery[11]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "33");
						}
						if (level >= battery[10]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "32");
						}
						if (level >= battery[9]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "30");
						}
						if (level >= battery[8]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "26");
						}
						if (level >= battery[7]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "24");
						}
						if (level >= battery[6]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "22");
						}
						if (level >= battery[5]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "21");
						}
						if (level >= battery[4]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "19");
						}
						if (level >= battery[3]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "15");
						}
						if (level >= battery[2]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "14");
						}
						if (level >= battery[1]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "10");
						}
						if (level >= battery[0]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "05");
						}

					} else {
						// The awaiting flag is false only while a charge session is open, so this
						// block runs once, on the first non-charging broadcast after charging
						// began. A session shorter than 5 minutes is dropped. A longer one is
						// stored with its end time, whether it ended above 95%, and whether it ran
						// more than 9 hours.
						if (!DisplaySettings.isAwaitingCharge(context)) {

							// Sessions shorter than 5 minutes (300,000 ms) are discarded. If
							// startTime is still 0, for instance because charging began before
							// this instance existed, the difference is huge, and the else branch
							// finds history null and saves nothing.
							if (System.currentTimeMillis() - startTime < 5 * 60 * 1000) {
								if (history != null) {
									history = null;
								}
							} else {
								if (history != null) {
									history.setEndTime(System.currentTimeMillis());
									// height95 records whether the session ended above 95%, and
									// more9hours whether it lasted longer than 32,400,000 ms (9
									// hours).
									history.setHeight95(level > 95 ? true : false);
									history.setMore9hours(System.currentTimeMillis() -
											startTime > 9 * 60 * 60 * 1000 ? true : false);
									try {
										// When the save throws, history and startTime are kept,
										// but the awaiting flag below is still set, so the next
										// charging broadcast replaces that history with a new
										// session.
										dbCharge.save(history);
										history = null;
										startTime = 0;
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
							}

							// Marks the session closed, so the next charging broadcast starts a
							// new one.
							DisplaySettings.setAwaitingCharge(context, true);
						}

						contentView.setTextViewText(R.id.tv_msg, context
								.getResources().getString(R.string.estimated_remain));
						// Estimated time until empty, rising with the level: level 51 ends at
						// battery[24] and shows 05:23, any level of 98 or more shows 10:02, levels
						// 2 and 3 show 00:25, and levels below 2 keep the layout's default text.
						if (level >= battery[48]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "25");
						}
						if (level >= battery[47]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "36");
						}
						if (level >= battery[46]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "48");
						}
						if (level >= battery[45]) {
							contentView.setTextViewText(R.id.tv_hour, "00");
							contentView.setTextViewText(R.id.tv_m, "57");
						}
						if (level >= battery[44]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "12");
						}
						if (level >= battery[43]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "25");
						}
						if (level >= battery[42]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "34");
						}
						if (level >= battery[41]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "42");
						}
						if (level >= battery[40]) {
							contentView.setTextViewText(R.id.tv_hour, "01");
							contentView.setTextViewText(R.id.tv_m, "59");
						}
						if (level >= battery[39]) {
							contentView.setTextViewText(R.id.tv_hour, "02");
							contentView.setTextViewText(R.id.tv_m, "12");
						}
						if (level >= battery[38]) {
							contentView.setTextViewText(R.id.tv_hour, "02");
							contentView.setTextViewText(R.id.tv_m, "25");
						}
						if (level >= battery[37]) {
							contentView.setTextViewText(R.id.tv_hour, "02");
							contentView.setTextViewText(R.id.tv_m, "37");
						}
						if (level >= battery[36]) {
							contentView.setTextViewText(R.id.tv_hour, "02");
							contentView.setTextViewText(R.id.tv_m, "57");
						}
						if (level >= battery[35]) {
							contentView.setTextViewText(R.id.tv_hour, "03");
							contentView.setTextViewText(R.id.tv_m, "13");
						}
						if (level >= battery[34]) {
							contentView.setTextViewText(R.id.tv_hour, "03");
							contentView.setTextViewText(R.id.tv_m, "28");
						}
						if (level >= battery[33]) {
							contentView.setTextViewText(R.id.tv_hour, "03");
							contentView.setTextViewText(R.id.tv_m, "36");
						}
						if (level >= battery[32]) {
							contentView.setTextViewText(R.id.tv_hour, "03");
							contentView.setTextViewText(R.id.tv_m, "49");
						}
						if (level >= battery[31]) {
							contentView.setTextViewText(R.id.tv_hour, "03");
							contentView.setTextViewText(R.id.tv_m, "56");
						}
						if (level >= battery[30]) {
							contentView.setTextViewText(R.id.tv_hour, "04");
							contentView.setTextViewText(R.id.tv_m, "14");
						}
						if (level >= battery[29]) {
							contentView.setTextViewText(R.id.tv_hour, "04");
							contentView.setTextViewText(R.id.tv_m, "17");
						}
						if (level >= battery[28]) {
							contentView.setTextViewText(R.id.tv_hour, "04");
							contentView.setTextViewText(R.id.tv_m, "26");
						}
						if (level >= battery[27]) {
							contentView.setTextViewText(R.id.tv_hour, "04");
							contentView.setTextViewText(R.id.tv_m, "37");
						}
						if (level >= battery[26]) {
							contentView.setTextViewText(R.id.tv_hour, "04");
							contentView.setTextViewText(R.id.tv_m, "58");
						}
						if (level >= battery[25]) {
							contentView.setTextViewText(R.id.tv_hour, "05");
							contentView.setTextViewText(R.id.tv_m, "14");
						}
						if (level >= battery[24]) {
							contentView.setTextViewText(R.id.tv_hour, "05");
							contentView.setTextViewText(R.id.tv_m, "23");
						}
						if (level >= battery[23]) {
							contentView.setTextViewText(R.id.tv_hour, "05");
							contentView.setTextViewText(R.id.tv_m, "44");
						}
						if (level >= battery[22]) {
							contentView.setTextViewText(R.id.tv_hour, "05");
							contentView.setTextViewText(R.id.tv_m, "51");
						}
						if (level >= battery[21]) {
							contentView.setTextViewText(R.id.tv_hour, "06");
							contentView.setTextViewText(R.id.tv_m, "08");
						}
						if (level >= battery[20]) {
							contentView.setTextViewText(R.id.tv_hour, "06");
							contentView.setTextViewText(R.id.tv_m, "19");
						}
						if (level >= battery[19]) {
							contentView.setTextViewText(R.id.tv_hour, "06");
							contentView.setTextViewText(R.id.tv_m, "26");
						}
						if (level >= battery[18]) {
							contentView.setTextViewText(R.id.tv_hour, "06");
							contentView.setTextViewText(R.id.tv_m, "37");
						}
						if (level >= battery[17]) {
							contentView.setTextViewText(R.id.tv_hour, "06");
							contentView.setTextViewText(R.id.tv_m, "43");
						}
						if (level >= battery[16]) {
							contentView.setTextViewText(R.id.tv_hour, "06");
							contentView.setTextViewText(R.id.tv_m, "58");
						}
						if (level >= battery[15]) {
							contentView.setTextViewText(R.id.tv_hour, "07");
							contentView.setTextViewText(R.id.tv_m, "14");
						}
						if (level >= battery[14]) {
							contentView.setTextViewText(R.id.tv_hour, "07");
							contentView.setTextViewText(R.id.tv_m, "26");
						}
						if (level >= battery[13]) {
							contentView.setTextViewText(R.id.tv_hour, "07");
							contentView.setTextViewText(R.id.tv_m, "37");
						}
						if (level >= battery[12]) {
							contentView.setTextViewText(R.id.tv_hour, "07");
							contentView.setTextViewText(R.id.tv_m, "43");
						}
						if (level >= battery[11]) {
							contentView.setTextViewText(R.id.tv_hour, "07");
							contentView.setTextViewText(R.id.tv_m, "49");
						}
						if (level >= battery[10]) {
							contentView.setTextViewText(R.id.tv_hour, "07");
							contentView.setTextViewText(R.id.tv_m, "56");
						}
						if (level >= battery[9]) {
							contentView.setTextViewText(R.id.tv_hour, "08");
							contentView.setTextViewText(R.id.tv_m, "13");
						}
						if (level >= battery[8]) {
							contentView.setTextViewText(R.id.tv_hour, "08");
							contentView.setTextViewText(R.id.tv_m, "29");
						}
						if (level >= battery[7]) {
							contentView.setTextViewText(R.id.tv_hour, "08");
							contentView.setTextViewText(R.id.tv_m, "37");
						}
						if (level >= battery[6]) {
							contentView.setTextViewText(R.id.tv_hour, "08");
							contentView.setTextViewText(R.id.tv_m, "49");
						}
						if (level >= battery[5]) {
							contentView.setTextViewText(R.id.tv_hour, "09");
							contentView.setTextViewText(R.id.tv_m, "04");
						}
						if (level >= battery[4]) {
							contentView.setTextViewText(R.id.tv_hour, "09");
							contentView.setTextViewText(R.id.tv_m, "16");
						}
						if (level >= battery[3]) {
							contentView.setTextViewText(R.id.tv_hour, "09");
							contentView.setTextViewText(R.id.tv_m, "25");
						}
						if (level >= battery[2]) {
							contentView.setTextViewText(R.id.tv_hour, "09");
							contentView.setTextViewText(R.id.tv_m, "37");
						}
						if (level >= battery[1]) {
							contentView.setTextViewText(R.id.tv_hour, "09");
							contentView.setTextViewText(R.id.tv_m, "49");
						}
						if (level >= battery[0]) {
							contentView.setTextViewText(R.id.tv_hour, "10");
							contentView.setTextViewText(R.id.tv_m, "02");
						}

					}

					// The views and the tap intent are attached fresh on each update, replacing
					// those from the previous broadcast.
					notification.contentView = contentView;

					notification.contentIntent = openActivity;
					if (shared.getBoolean("isshow", true)) {
						if (Build.VERSION.SDK_INT >= 26) {
							final String CHANNEL_ID = "com.grus.callblocker_notfication_N";
							NotificationChannel mChannel;
							final CharSequence name = "Call Block";
							mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
							if (mNotificationManager != null) {
								mChannel.setShowBadge(false);
								mChannel.enableVibration(false);
								mChannel.setVibrationPattern(new long[]{0});
								mNotificationManager.createNotificationChannel(mChannel);
							}
						}
						// The same BATTERY_ID replaces the previous ongoing notification instead
						// of adding another.
						mNotificationManager.notify(BATTERY_ID, notification);
					}

				}
			}
		}
	};

	/**
	 * Looks for a non-system app other than this one that looks heavy and, if found, shows the
	 * overtime dialog. When PhoneVersion.GetVersion() returns "5" or "6", a worker thread checks
	 * usage stats, falling back to a process scan on any exception; otherwise the process scan
	 * runs directly on the calling thread, which for the battery receiver is the main thread.
	 */
	protected void overtimeNotifi(Context context) {
		if ("5".equals(PhoneVersion.GetVersion()) || "6".equals(PhoneVersion.GetVersion())) {
			new Thread(){
				public void run() {
					try {
						long end = System.currentTimeMillis();
						// Window of the last 40 minutes: 1000 * 60 * 40 = 2,400,000 ms.
						long start = end - 1000 * 60 * 40;
						RecentUseComparator mRecentComp = new RecentUseComparator();
						UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
						List<UsageStats> lists = mUsageStatsManager.queryUsageStats(
								UsageStatsManager.INTERVAL_BEST, start, end);
						// Most recently used first, so the first qualifying app in the loop is the
						// most recent one.
						Collections.sort(lists, mRecentComp);
						for(UsageStats t : lists) {
							long totalInForeground = t.getTotalTimeInForeground();
							// Package names containing "google", "com.android.vending" and this
							// app's own package are passed over.
							if (t.getPackageName().contains("google") ||
									t.getPackageName().equals("com.android.vending") ||
									t.getPackageName().equals(Utils.getPackageName(context))) {
								continue;
							}
							// getApplicationInfo throws for an unknown package; that exception
							// leaves the loop and reaches the outer catch, which switches to the
							// process scan.
							if ((pManager.getApplicationInfo(t.getPackageName(), 0)
									.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
								long lastTime = t.getLastTimeStamp();
								Log.i("totaltime", t.getPackageName()+
										"LastTimeStamp:"+ DateUtils.getDateString(t.getLastTimeStamp())+
										"LastTimeUsed:"+ DateUtils.getDateString(t.getLastTimeUsed())+
										"当前毫秒值："+ DateUtils.getDateString(System.currentTimeMillis()-1000));
								// Matches when the last time stamp formats the same as now, one
								// second ago or two seconds ago, so only an app used at the very
								// moment of the check qualifies; how fine the match is depends on
								// the format getDateString uses.
								if (DateUtils.getDateString(lastTime).equals(
										DateUtils.getDateString(System.currentTimeMillis() - 1000))||
										DateUtils.getDateString(lastTime).equals(
												DateUtils.getDateString(System.currentTimeMillis() - 2000))||
												DateUtils.getDateString(lastTime).equals(
														DateUtils.getDateString(System.currentTimeMillis()))) {
									Message msg = new Message();
									msg.what = 100;
									msg.obj = t.getPackageName();
									// The dialog for the first match is posted with a delay of
									// 1,800,000 ms (30 minutes), and the thread then ends without
									// looking at other apps.
									handler.sendMessageDelayed(msg,1800000);
									return;
								}
							}
						}
					}catch (Exception e) {
						// Fallback scan: background-importance processes whose name resolves to a
						// non-system package other than this app; a process name that is not a
						// package name throws, and that entry is skipped.
						for (ActivityManager.RunningAppProcessInfo info :
								am.getRunningAppProcesses()) {
							if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
								try {
									if ((pManager.getApplicationInfo(info.processName, 0).flags
											& ApplicationInfo.FLAG_SYSTEM) == 0 &&
											!info.processName.equals(Utils.getPackageName
													(getApplicationContext()))) {
										// getAppProcessTime returns clock ticks, so with the usual
										// 100 ticks per second dividing by 100 gives seconds, and
										// more than 2400 means over 40 minutes of CPU time; for
										// example, 250,000 ticks give 2500 and trigger the dialog.
										int v = (int) (getAppProcessTime(info.pid) / 100);
										if (v > 2400) {
											// This thread has no Looper: handler shows the dialog.
											handler.obtainMessage(100, info.processName).sendToTarget();
											break;
										}
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
					}
				}
			}.start();
		}else {
			// Same scan as the fallback above, but the dialog is shown directly on the calling
			// thread; the first process over the limit ends the loop.
			for (ActivityManager.RunningAppProcessInfo info :
					am.getRunningAppProcesses()) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					try {
						if ((pManager.getApplicationInfo(info.processName, 0).flags
								& ApplicationInfo.FLAG_SYSTEM) == 0 &&
								!info.processName.equals(Utils.getPackageName
										(getApplicationContext()))) {
							int v = (int) (getAppProcessTime(info.pid) / 100);
							if (v > 2400) {
								MobclickAgent.onEvent(context, "show_cpu");
								showOverTimeDialog(info.processName, context);
								break;
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Kept as fields so the click listeners inside showOverTimeDialog can dismiss both dialogs,
	 * including the outer one from inside the inner one.
	 */
	private CPUOverTimeDialog myOvertimeDialog;
	protected CloseCpuDialog myCloseCpuDialog;
	/**
	 * Created on the thread that creates the service, so messages from the worker thread are
	 * handled there, where the dialog can be shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 100 is handled; msg.obj carries the package or process name shown in the
			// dialog.
			if (msg.what == 100) {
				MobclickAgent.onEvent(BatteryInfoService1.this,"show_cpu");
				showOverTimeDialog((String) msg.obj, BatteryInfoService1.this);
			}
		}
	};

	/**
	 * Builds the overtime dialog on the application context, which has no window token, so it must
	 * be an overlay window. It is shown only when PermissionUtil reports the draw-over-apps
	 * permission, and any exception during setup or show is swallowed, so the call can end with
	 * nothing on screen.
	 */
	private void showOverTimeDialog(String tempTopRunningProcess
			, final Context context) {
		myOvertimeDialog = new CPUOverTimeDialog(getApplicationContext(),
				R.style
				.CustomDialog4, new View.OnClickListener
				() {

			@Override
			public void onClick(View v) {
				// Optimize: opens SavePowerActivity directly if SystemUtils reports the app alive,
				// otherwise starts the launcher entry of the package. NEW_TASK is required to
				// start an activity from a non-activity context.
				if (v.getId() == R.id.bt_optimize) {
					if (SystemUtils.isAppAlive(context,
							Utils.getPackageName(context))) {
						Intent intent = new Intent(context,
								SavePowerActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						Intent intent = context
								.getPackageManager().getLaunchIntentForPackage(
										Utils.getPackageName(context));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(intent);
					}
					myOvertimeDialog.dismiss();
				}
				// Close opens a confirmation dialog. Its "no" button turns the overtime reminder
				// off and closes both dialogs; "ok" closes only the confirmation, leaving the
				// reminder on and the first dialog open.
				if (v.getId() == R.id.lb_close) {
					if (PermissionUtil.isAllowOnOtherAppsTop()) {
						myCloseCpuDialog = new CloseCpuDialog(
								getApplicationContext(), R.style.CustomDialog4, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.cpu_close_no) {
									myCloseCpuDialog.dismiss();
									DisplaySettings.setOvertimeReminder(context, false);
									myOvertimeDialog.dismiss();
								}
								if (v.getId() == R.id.cpu_close_ok) {
									myCloseCpuDialog.dismiss();
								}
							}
						});
						// TYPE_APPLICATION_OVERLAY is the overlay type accepted from API 26; older
						// versions use TYPE_SYSTEM_ALERT.
						if (Build.VERSION.SDK_INT >= 26) {
							myCloseCpuDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
						} else {
							myCloseCpuDialog.getWindow().setType(WindowManager.LayoutParams
									.TYPE_SYSTEM_ALERT);
						}
						myCloseCpuDialog.show();
					}
				}
			}
		} , tempTopRunningProcess);
		try{
			if (PermissionUtil.isAllowOnOtherAppsTop()) {
				if (Build.VERSION.SDK_INT >= 26) {
					myOvertimeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
				} else {
					myOvertimeDialog.getWindow().setType(WindowManager.LayoutParams
							.TYPE_SYSTEM_ALERT);
				}
				myOvertimeDialog.show();
			}
		}catch (Exception e){

		}
	}

	/**
	 * Sorts usage stats by last-used time, newest first; equal times compare as 0.
	 */
	public static class RecentUseComparator implements Comparator<UsageStats> {

		@Override
		public int compare(UsageStats lhs, UsageStats rhs) {
			return (lhs.getLastTimeUsed() > rhs.getLastTimeUsed()) ? -1 : (lhs.getLastTimeUsed() == rhs
					.getLastTimeUsed()) ? 0 : 1;
		}

	}

	/**
	 * Parses a decimal field, returning 0 when it is not a valid long, so one bad field adds
	 * nothing to a sum instead of throwing.
	 */
	private long string2Long(String time) {
		long jtime = 0;
		try {
			jtime = Long.parseLong(time);
		} catch (NumberFormatException e) {
		}
		return jtime;
	}

	/**
	 * Reads /proc/<pid>/stat and adds tokens 13 to 16 of the space-split line, which in the proc
	 * stat layout are utime, stime, cutime and cstime in clock ticks. For example, tokens 120, 30,
	 * 0 and 0 give 150. A missing or unreadable file, or a line with fewer than 17 tokens, returns
	 * 0.
	 */
	private long getAppProcessTime(int pid) {
		long totalProcessTime = 0;
		FileInputStream procInput = null;
		String procContent = null;
		try {
			procInput = new FileInputStream("/proc/" + pid + "/stat");
			// Reads in 1024-byte chunks until end of file, so a longer line is still collected
			// whole.
			byte[] bufferOfProc = new byte[1024];
			int readed;
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			while ((readed = procInput.read(bufferOfProc)) != -1) {
				byteStream.write(bufferOfProc, 0, readed);
			}
			procContent = byteStream.toString();
			byteStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (procInput != null) {
				try {
					procInput.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (procContent != null) {
			String[] procContentSplit = procContent.split(" ");
			if (procContentSplit != null && procContentSplit.length >= 17) {
				totalProcessTime = string2Long(procContentSplit[13])
						+ string2Long(procContentSplit[14])
						+ string2Long(procContentSplit[15])
						+ string2Long(procContentSplit[16]);

			}
		}
		return totalProcessTime;
	}

	/**
	 * 充电加速通知
	 */
	public void showNotifiBoost() {
		// Posts a dismiss-on-tap notification under ID 14, separate from the ongoing battery
		// notification; tapping it sends the "com.aio.charge" broadcast with request code 103.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		// This constructor sets the small icon, the ticker text and the timestamp in one call.
		Notification notification = new Notification(R.drawable.icon,
				"Charge Boost Now !", when);

		RemoteViews rv = new RemoteViews(this.getPackageName(),
				R.layout.noti_dianliang1);
		rv.setTextViewText(R.id.dl_ti, "Charge Boost!");
		rv.setTextViewText(R.id.dl_ti1, "Enable and boost your charge up to 50%");
		PendingIntent pt = PendingIntent.getBroadcast(getApplicationContext(),
				103, new Intent("com.aio.charge"), 0);
		notification.contentView = rv;
		notification.contentIntent = pt;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后消失
		nm.notify(14, notification);
	}

	/**
	 * Assigned in onCreate on API 25 and below; onDestroy does not cancel the restart alarm, so it
	 * keeps starting the service after this instance is gone.
	 */
	AlarmManager mAlarmManager = null;
	PendingIntent mPendingIntent = null;

}
