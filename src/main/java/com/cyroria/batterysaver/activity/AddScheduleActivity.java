/*
 * Shows a form for one schedule's start and end times and its two mode strings, and stores it with
 * DbManager when Save is tapped. onCreate builds the views, then reads an optional serialized
 * Schedule from the "schedule" extra. When one is present, the form is filled from it, and every
 * editable control is disabled if its isChoose value is not 0. The time and mode rows open dialogs
 * whose callbacks write the chosen values into the text views. Save reads those views back, so the
 * views hold the only copy of the edits until saving. After a successful insert or update, an
 * "AddSchedule" broadcast is sent and the screen closes.
 */
package com.cyroria.batterysaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.entity.Schedule;
import com.dbhelper.core.DbManager;
import com.dbhelper.core.exception.DbException;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import vn.brilazo.obs.android.dialog.BirthDialog;
import vn.brilazo.obs.android.dialog.TimeDialog;

public class AddScheduleActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rlCurrent;
	private RelativeLayout rlHuifu;
	private RelativeLayout rl_top;
	private LImageButton Limbutton;
	private Intent intent;
	private TextView tvDur;
	private TextView tvAfter;
	private Button cancelbtn;
	private Button savebtn;
	private RelativeLayout rlStart;
	private RelativeLayout rlEnd;
	private TextView tvStart_h, tvStart_m, tvEnd_h, tvEnd_m;
	private String currentMode, afterMode;
	/**
	 * Schedule taken from the "schedule" extra, or null when the screen was opened without one;
	 * Save branches on it.
	 */
	private Schedule schedule1;
	/**
	 * Name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private String mPageName = "AddScheduleActivity";

	/**
	 * Copies the stored strings into the four time views and two mode views. Save later reads
	 * these same views, so an untouched form writes the schedule's own values back unchanged.
	 */
	private void initData(Schedule schedule) {
		currentMode = schedule.getDurMode();
		afterMode = schedule.getAfterMode();
		tvDur.setText(schedule.getDurMode());
		tvAfter.setText(schedule.getAfterMode());

		tvStart_h.setText(schedule.getStart_h());
		tvStart_m.setText(schedule.getStart_m());
		tvEnd_h.setText(schedule.getEnd_h());
		tvEnd_m.setText(schedule.getEnd_m());

	}

	/**
	 * Must run before setClicked or setUnClicked, which use the views looked up here; every row
	 * and button sends its taps to onClick in this class.
	 */
	private void initView() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		tvStart_h = (TextView) findViewById(R.id.tv_start_time_h);
		tvStart_m = (TextView) findViewById(R.id.tv_start_time_m);
		tvEnd_h = (TextView) findViewById(R.id.tv_end_time_h);
		tvEnd_m = (TextView) findViewById(R.id.tv_end_time_m);
		tvDur = (TextView) findViewById(R.id.tv_during);
		tvAfter = (TextView) findViewById(R.id.tv_after);
		Limbutton = (LImageButton) findViewById(R.id.iv_addschedule);
		Limbutton.setOnClickListener(this);
		cancelbtn = (Button) findViewById(R.id.btn_cancel);
		savebtn = (Button) findViewById(R.id.btn_save);
		cancelbtn.setOnClickListener(this);
		savebtn.setOnClickListener(this);

		rlStart = (RelativeLayout) findViewById(R.id.rl_start);
		rlStart.setOnClickListener(this);
		rlEnd = (RelativeLayout) findViewById(R.id.rl_end);
		rlEnd.setOnClickListener(this);
		rlCurrent = (RelativeLayout) findViewById(R.id.rl_current_time);
		rlCurrent.setOnClickListener(this);
		rlHuifu = (RelativeLayout) findViewById(R.id.rl_huifu_time);
		rlHuifu.setOnClickListener(this);
	}

	private void setClicked() {
		cancelbtn.setEnabled(true);
		savebtn.setEnabled(true);
		rlStart.setEnabled(true);
		rlEnd.setEnabled(true);
		rlCurrent.setEnabled(true);
		rlHuifu.setEnabled(true);
		
		cancelbtn.setAlpha(1);
		savebtn.setAlpha(1);
		rlStart.setAlpha(1);
		rlEnd.setAlpha(1);
		rlCurrent.setAlpha(1);
		rlHuifu.setAlpha(1);
	}

	/**
	 * Disables the editable controls and fades them to half alpha, so only the back button and the
	 * top bar still respond; a tap on the top bar then shows the notedit message.
	 */
	private void setUnClicked() {
		cancelbtn.setEnabled(false);
		savebtn.setEnabled(false);
		rlStart.setEnabled(false);
		rlEnd.setEnabled(false);
		rlCurrent.setEnabled(false);
		rlHuifu.setEnabled(false);
		
		cancelbtn.setAlpha(0.5f);
		savebtn.setAlpha(0.5f);
		rlStart.setAlpha(0.5f);
		rlEnd.setAlpha(0.5f);
		rlCurrent.setAlpha(0.5f);
		rlHuifu.setAlpha(0.5f);
		rl_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(AddScheduleActivity.this, getResources().getString(R.string.notedit), Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The back button closes the screen without saving, and the unsaved edits in the views are
		// dropped.
		case R.id.iv_addschedule:
			finish();
			break;
		case R.id.rl_start:
			// The dialog opens on the start time currently shown; its listener writes the picked
			// hour and minute back to the views, and nothing is stored until Save.
			final TimeDialog timeDialog = new TimeDialog(this);
			timeDialog.setSelectedTime(tvStart_h.getText().toString(), tvStart_m.getText().toString());
			timeDialog.show();
			timeDialog.setOnTimeSelectedListener(new TimeDialog.OnTimeSelectedListener() {
				@Override
				public void onClick(String hour, String minute) {
					tvStart_h.setText(hour);
					tvStart_m.setText(minute);
				}
			});
			break;
		case R.id.rl_end:
			TimeDialog endTimeDialog = new TimeDialog(this);
			endTimeDialog.setSelectedTime(tvEnd_h.getText().toString(), tvEnd_m.getText().toString());
			endTimeDialog.show();
			endTimeDialog.setOnTimeSelectedListener(new TimeDialog.OnTimeSelectedListener() {
				@Override
				public void onClick(String hour, String minute) {
					tvEnd_h.setText(hour);
					tvEnd_m.setText(minute);
				}
			});
			break;
		case R.id.rl_current_time:
			// Same pattern for the mode strings: the dialog preselects the shown text and its
			// callback replaces it.
			BirthDialog durModeDialog = new BirthDialog(this);
			durModeDialog.setSelectedMode(tvDur.getText().toString());
			durModeDialog.show();
			durModeDialog.setOnBirthSelectedListener(new BirthDialog.OnBirthSelectedListener() {
				@Override
				public void onClick(String year) {
					tvDur.setText(year);
				}
			});
			break;
		case R.id.rl_huifu_time:
			BirthDialog birthDialog = new BirthDialog(this);
			birthDialog.setSelectedMode(tvAfter.getText().toString());
			birthDialog.show();
			birthDialog.setOnBirthSelectedListener(new BirthDialog.OnBirthSelectedListener() {
				@Override
				public void onClick(String year) {
					tvAfter.setText(year);
				}
			});
			break;
		// 保存
		case R.id.btn_save:
			// A null schedule1 means this screen is creating a schedule; otherwise the schedule
			// passed in is overwritten and updated in the database.
			if (schedule1 == null) {
				Schedule schedule = new Schedule();
				schedule.setStart_h(tvStart_h.getText().toString());
				schedule.setStart_m(tvStart_m.getText().toString());
				schedule.setEnd_h(tvEnd_h.getText().toString());
				schedule.setEnd_m(tvEnd_m.getText().toString());
				schedule.setDurMode(tvDur.getText().toString());
				schedule.setAfterMode(tvAfter.getText().toString());
				// New schedules start with isChoose 0, which onCreate treats as editable the next
				// time this one is opened.
				schedule.setIsChoose(0);
				DbManager database = DbManager.create(this);
				try {
					database.save(schedule);
					Intent intent = new Intent();
					// Sent only after the database call returns without a DbException; the insert
					// and update branches use the same action name.
					intent.setAction("AddSchedule");
					sendBroadcast(intent);
				} catch (DbException e) {
					e.printStackTrace();
					Toast.makeText(this, "The schedule could not be saved", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				schedule1.setStart_h(tvStart_h.getText().toString());
				schedule1.setStart_m(tvStart_m.getText().toString());
				schedule1.setEnd_h(tvEnd_h.getText().toString());
				schedule1.setEnd_m(tvEnd_m.getText().toString());
				schedule1.setDurMode(tvDur.getText().toString());
				schedule1.setAfterMode(tvAfter.getText().toString());
				DbManager database = DbManager.create(this);
				try {
					database.update(schedule1, new String[0]);
					Intent intent = new Intent();
					intent.setAction("AddSchedule");
					sendBroadcast(intent);
				} catch (DbException e) {
					e.printStackTrace();
					Toast.makeText(this, "The schedule could not be saved", Toast.LENGTH_SHORT).show();
					break;
				}

			}
			// A failed save says so and leaves the screen open, so the user can try again.
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, which is why this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addschedule);
		initView();
		setClicked();

		intent = getIntent();
		// An absent extra gives null, which leaves the form as laid out and enabled by the
		// setClicked call above.
		schedule1 = (Schedule) intent.getSerializableExtra("schedule");
		if (null != schedule1) {
			initData(schedule1);
			// isChoose 0 keeps the form editable; any other value, for example 1, locks it through
			// setUnClicked.
			if (schedule1.getIsChoose() == 0) {
				setClicked();
			} else {
				setUnClicked();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics timing is paired: onResume starts the page named mPageName and onPause ends
		// it.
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
