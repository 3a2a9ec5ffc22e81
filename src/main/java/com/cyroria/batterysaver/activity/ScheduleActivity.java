/*
 * Lists saved schedules from the database and switches each one's daily alarms on or off. A tap on
 * a schedule with no alarms sets repeating start and end alarms, marks it chosen and saves it. A
 * tap on a chosen schedule cancels its alarms and clears the mark. Each save sends an
 * "AddSchedule" broadcast, which the receiver registered in onCreate answers by reloading the list
 * into the adapter. A long press opens a popup that deletes the schedule or opens
 * AddScheduleActivity with it for editing.
 */
package com.cyroria.batterysaver.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.adapter.ScheduleAdapter;
import com.cyroria.batterysaver.entity.Schedule;
import com.dbhelper.core.DbManager;
import com.dbhelper.core.exception.DbException;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private LImageButton Limbutton;
	private ListView listview;
	/**
	 * Starts empty so the adapter has a list even when loading fails; each reload replaces it with
	 * a fresh query result.
	 */
	private List<Schedule> list = new ArrayList<Schedule>();
	private ScheduleAdapter adapter;
	private DbManager dbUtils;
	private RelativeLayout rlSchedule;
	private AlarmManager alarms;
	private PopupWindow mWindow;
	private String mPageName = "ScheduleActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		initView();
		// Registered after initView because the receiver uses dbUtils and adapter; onDestroy
		// unregisters it.
		broadcastReceiver = new AddScheduleBroadcastReceiver();
		IntentFilter intentfilter = new IntentFilter("AddSchedule");
		this.registerReceiver(broadcastReceiver, intentfilter);
		alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	private void initView() {
		Limbutton = (LImageButton) findViewById(R.id.header_left_schedule);
		Limbutton.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.schedule_list);

		try {
			// On DbException the list keeps its previous value, and the adapter is built from
			// that.
			dbUtils = DbManager.create(this);
			list = dbUtils.findAll(Schedule.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter = new ScheduleAdapter(list, this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		LayoutAnimationController controller = getListAnim();
		listview.setLayoutAnimation(controller);
		rlSchedule = (RelativeLayout) findViewById(R.id.rl_addschedule);
		rlSchedule.setOnClickListener(this);
	}

	/**
	 * Returns the next occurrence of the start time: today at start_h:start_m, or the next day if
	 * that moment has passed. Example: at 22:00, a start of "07":"30" is already past, so 07:30
	 * the next day is returned. Integer.valueOf throws NumberFormatException on text that is not a
	 * number.
	 */
	private long getTime(Schedule schedule) {
		int starth = Integer.valueOf(schedule.getStart_h());
		int startm = Integer.valueOf(schedule.getStart_m());
		Calendar now = Calendar.getInstance();
		Calendar next = Calendar.getInstance();
		// This set call changes only the date, hour and minute; seconds and milliseconds keep the
		// current clock's values.
		next.set(next.get(Calendar.YEAR), next.get(Calendar.MONTH),
				next.get(Calendar.DAY_OF_MONTH), starth, startm);
		if (now.getTimeInMillis() > next.getTimeInMillis()) {
			next.set(Calendar.DAY_OF_YEAR, next.get(Calendar.DAY_OF_YEAR) + 1);
		}
		return next.getTimeInMillis();

	}

	/**
	 * Uses the same rule as getTime for end_h and end_m, so start and end roll over on their own.
	 * Example: at 23:00 with start 22:00 and end 23:30, the start is 22:00 the next day but the
	 * end is 23:30 today.
	 */
	private long getEndTime(Schedule schedule) {
		int endh = Integer.valueOf(schedule.getEnd_h());
		int endm = Integer.valueOf(schedule.getEnd_m());
		Calendar now = Calendar.getInstance();
		Calendar next = Calendar.getInstance();
		next.set(next.get(Calendar.YEAR), next.get(Calendar.MONTH),
				next.get(Calendar.DAY_OF_MONTH), endh, endm);
		if (now.getTimeInMillis() > next.getTimeInMillis()) {
			next.set(Calendar.DAY_OF_YEAR, next.get(Calendar.DAY_OF_YEAR) + 1);
		}
		return next.getTimeInMillis();

	}

	/**
	 * Builds a new popup for the given schedule on each long press and stores it in mWindow. The
	 * buttons dismiss it through that field, so this must run before the popup is shown.
	 */
	private void showPopuWindow(final Schedule schedule) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.schedule_popupwindow, null);
		TextView startTimeh = (TextView) view
				.findViewById(R.id.tv_starttime_hh);
		TextView startTimem = (TextView) view
				.findViewById(R.id.tv_starttime_mm);
		TextView endTimeh = (TextView) view.findViewById(R.id.tv_endtime_hh);
		TextView endTimem = (TextView) view.findViewById(R.id.tv_endtime_mm);
		startTimeh.setText(schedule.getStart_h());
		startTimem.setText(schedule.getStart_m());
		endTimeh.setText(schedule.getEnd_h());
		endTimem.setText(schedule.getEnd_m());
		Button btn_delete = (Button) view
				.findViewById(R.id.btn_schedule_delete);
		Button btn_edit = (Button) view.findViewById(R.id.btn_schedule_edit);

		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Cancels its alarms and deletes the row, then reloads so the adapter follows
					// what is stored.
					cancelAlarms(schedule);
					dbUtils.delete(schedule);
					list = dbUtils.findAll(Schedule.class);
					adapter.updateData(list);
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The popup is dismissed even when a database call failed.
				mWindow.dismiss();
			}
		});
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleActivity.this,
						AddScheduleActivity.class);
				// The schedule travels as an extra so AddScheduleActivity receives the entry to
				// edit.
				intent.putExtra("schedule", schedule);
				startActivity(intent);
				mWindow.dismiss();
			}
		});
		mWindow = new PopupWindow(view);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key input, and the fully transparent background leaves
		// only the inflated view visible.
		mWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mWindow.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_schedule:
			finish();
			break;
		case R.id.rl_addschedule:
			startActivity(new Intent(this, AddScheduleActivity.class));
			break;

		default:
			break;
		}
	}

	private LayoutAnimationController getListAnim() {
		// Each row fades in over 300 ms while sliding up over 500 ms from one row height below its
		// place. The delay of 0.5 is a fraction of the animation's duration, so the rows start one
		// after another.
		AnimationSet as = new AnimationSet(true);
		Animation anim = new AlphaAnimation(0, 1);
		anim.setDuration(300);
		as.addAnimation(anim);
		anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(500);
		as.addAnimation(anim);
		return new LayoutAnimationController(
				as, 0.5f);
	}

	private AddScheduleBroadcastReceiver broadcastReceiver;

	private class AddScheduleBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Any "AddSchedule" broadcast reloads the list from the database, whatever extras
				// it carries.
				list = dbUtils.findAll(Schedule.class);
				adapter.updateData(list);

			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An isChoose of 0 switches the alarms on and 1 switches them off; any other value leaves
		// the schedule unchanged.
		Schedule schedule = (Schedule) adapter.getItem(position);

		if (schedule.getIsChoose() == 0) {
			// FLAG_UPDATE_CURRENT carries the schedule's current modes.
			PendingIntent pendingintent = alarmIntent("Alarm", schedule, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent pendingintentend = alarmIntent("AlarmEnd", schedule, PendingIntent.FLAG_UPDATE_CURRENT);
			// The interval 24*60*60*1000 is 86,400,000 ms, one day, so each alarm repeats daily
			// from its first trigger.
			alarms.setRepeating(AlarmManager.RTC_WAKEUP, getTime(schedule),
					24 * 60 * 60 * 1000, pendingintent);
			alarms.setRepeating(AlarmManager.RTC_WAKEUP, getEndTime(schedule),
					24 * 60 * 60 * 1000, pendingintentend);
			schedule.setIsChoose(1);
			// A separate DbManager is created for the save; the list itself is reloaded later by
			// the broadcast receiver.
			DbManager dbUtils = DbManager.create(this);
			try {
				// The broadcast is sent only after a successful update, so the receiver reloads
				// rows that show the new state.
				dbUtils.update(schedule, new String[] {});
				Intent reloadIntent = new Intent();
				reloadIntent.setAction("AddSchedule");
				sendBroadcast(reloadIntent);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else if (schedule.getIsChoose() == 1) {

			// The alarms are cancelled before the flag is cleared and saved.
			cancelAlarms(schedule);
			schedule.setIsChoose(0);
			DbManager dbUtils = DbManager.create(this);
			try {
				dbUtils.update(schedule, new String[] {});
				Intent reloadIntent = new Intent();
				reloadIntent.setAction("AddSchedule");
				sendBroadcast(reloadIntent);
			} catch (DbException e) {
				e.printStackTrace();
			}

		}
	}

	/** Cancels the schedule's two alarms, the start and the end. */
	private void cancelAlarms(Schedule schedule) {
		// Flags of 0 still give a PendingIntent equal to the one that was set, because equality
		// compares action, package and request code and ignores extras. AlarmManager.cancel then
		// removes any alarm whose intent matches.
		alarms.cancel(alarmIntent("Alarm", schedule, 0));
		alarms.cancel(alarmIntent("AlarmEnd", schedule, 0));
	}

	/**
	 * The schedule's alarm for action ("Alarm" at its start, "AlarmEnd" at its end), built the
	 * same way to set and to cancel. The package makes the broadcast explicit: Android 8+ delivers
	 * no implicit broadcast to a manifest receiver (ScheduleAlarmReceiver). The schedule's id is
	 * the request code, so each schedule has its own pair of alarms and a cancel finds them.
	 */
	private PendingIntent alarmIntent(String action, Schedule schedule, int flags) {
		Intent intent = new Intent(action).setPackage(getPackageName());
		intent.putExtra("schedule", schedule);
		return PendingIntent.getBroadcast(this, schedule.getId(), intent, flags);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Schedule schedule = (Schedule) adapter.getItem(position);
		showPopuWindow(schedule);
		// The popup is shown centered in the window; the clicked view only supplies the window to
		// attach it to.
		mWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume, using the same page name so the page start and end match.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(mPageName);
	}
}
