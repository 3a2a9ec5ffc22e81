/*
 * Settings screen for the low-battery saver, stored in the "Switch" SharedPreferences. initView
 * loads the stored values into the views and wires the listeners, and every change is committed
 * right away through the shared editor. The master switch "isswitch" enables or dims the other
 * rows. "isdisable" is always written together with "iskaiqi". The seek bar sets the
 * "lowpowervalue" threshold, and two dialogs choose the mode strings kept under "currentMode" and
 * "recoversMode".
 */
package com.cyroria.batterysaver.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import vn.brilazo.obs.android.dialog.BirthDialog;

public class LowPowSaveActivity extends Activity implements View.OnClickListener {

	private SharedPreferences sharedPreferences;
	private RelativeLayout rl_switch;
	private ImageView iv_switch;
	private ImageView iv_disable;
	private RelativeLayout rl_disable;
	private RelativeLayout rl_islow;
	private RelativeLayout rl_recovers;
	private LImageButton ivBack;
	private boolean is_switch;
	private boolean is_disable;
	private SeekBar seekBar;
	private TextView tvPow;
	private TextView tvRecovers;
	private String current;
	/**
	 * One editor shared by every handler; each change is committed immediately rather than
	 * batched.
	 */
	private SharedPreferences.Editor editor;
	private int currentbar;
	private TextView currentBar;
	private String current1;
	private RelativeLayout rl_seekbar;

	// 初始化控件

	private void initView() {
		sharedPreferences = getSharedPreferences("Switch", MODE_PRIVATE);
		editor = sharedPreferences.edit();

		tvPow = (TextView) findViewById(R.id.tv_pow_mode); // 低电量时
		// With nothing stored, the literal key text "mode_name_long" is shown rather than a
		// resource string.
		tvPow.setText(sharedPreferences.getString("currentMode", "mode_name_long"));

		tvRecovers = (TextView) findViewById(R.id.tv_recovers_mode); // 充电后
		tvRecovers.setText(sharedPreferences.getString("recoversMode", "mode_name_short"));

		rl_switch = (RelativeLayout) findViewById(R.id.rl_batterysave);
		iv_switch = (ImageView) findViewById(R.id.iv_switch);
		rl_switch.setOnClickListener(this);
		rl_disable = (RelativeLayout) findViewById(R.id.rl_disable);
		iv_disable = (ImageView) findViewById(R.id.iv_disable);
		rl_disable.setOnClickListener(this);
		rl_seekbar = (RelativeLayout) findViewById(R.id.rl_seekbar);

		rl_islow = (RelativeLayout) findViewById(R.id.rl_is_low); // 低电量
		rl_islow.setOnClickListener(this);
		rl_recovers = (RelativeLayout) findViewById(R.id.rl_recovers); // 充电
		rl_recovers.setOnClickListener(this);

		// The threshold is stored as a percent and the seek bar is offset by 10: stored 25 gives
		// progress 15, and progress 0 means 10%.
		currentbar = sharedPreferences.getInt("lowpowervalue", 10);
		seekBar = (SeekBar) findViewById(R.id.sb_low_save);
		seekBar.setProgress(currentbar - 10);
		currentBar = (TextView) findViewById(R.id.tv_current_bar);
		currentBar.setText(currentbar + "%");

		// 初始值
		is_disable = sharedPreferences.getBoolean("isdisable", true);
		// Both keys are written back on every open, so after the first visit "isdisable" and
		// "iskaiqi" exist even if never toggled; on a fresh install both become true.
		if (is_disable) {
			iv_disable.setBackgroundResource(R.drawable.switch_on);
			editor.putBoolean("isdisable", true);
			editor.putBoolean("iskaiqi", true);
			editor.commit();
		} else {
			iv_disable.setBackgroundResource(R.drawable.switch_off);
			editor.putBoolean("isdisable", false);
			editor.putBoolean("iskaiqi", false);
			editor.commit();
		}
		
		is_switch = sharedPreferences.getBoolean("isswitch", false);
		// When the master switch is off, the dependent rows are dimmed to half alpha and disabled
		// so their clicks are ignored; rl_seekbar is only dimmed, while the SeekBar itself is
		// disabled.
		if (is_switch) {
			iv_switch.setBackgroundResource(R.drawable.switch_on);
			rl_islow.setAlpha(1f);
			rl_recovers.setAlpha(1f);
			rl_seekbar.setAlpha(1f);
			rl_disable.setAlpha(1f);

			rl_islow.setEnabled(true);
			rl_recovers.setEnabled(true);
			rl_disable.setEnabled(true);
			seekBar.setEnabled(true);
		} else {
			iv_switch.setBackgroundResource(R.drawable.switch_off);
			rl_islow.setAlpha(0.5f);
			rl_recovers.setAlpha(0.5f);
			rl_seekbar.setAlpha(0.5f);
			rl_disable.setAlpha(0.5f);

			rl_islow.setEnabled(false);
			rl_recovers.setEnabled(false);
			rl_disable.setEnabled(false);
			seekBar.setEnabled(false);
		}
		ivBack = (LImageButton) findViewById(R.id.iv_low_back);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The listener is attached after the initial setProgress, so loading the stored value does
		// not write it back.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every progress step, dragged or not, is shown and committed as progress plus 10.
				currentBar.setText(progress + 10 + "%");
				editor.putInt("lowpowervalue", progress + 10);
				editor.commit();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_batterysave:
			// The toggle follows the stored value, not the field, so it flips whatever was last
			// committed.
			is_switch = sharedPreferences.getBoolean("isswitch", false);
			if (is_switch) {
				iv_switch.setBackgroundResource(R.drawable.switch_off);
				// Turning the saver off clears both "isLow" and "isRecovers"; turning it on sets
				// "isLow" and clears "isRecovers".
				editor.putBoolean("isswitch", false);
				editor.putBoolean("isLow", false);
				editor.putBoolean("isRecovers", false);
				editor.commit();

				rl_islow.setAlpha(0.5f);
				rl_recovers.setAlpha(0.5f);
				rl_seekbar.setAlpha(0.5f);
				rl_disable.setAlpha(0.5f);

				rl_islow.setEnabled(false);
				rl_recovers.setEnabled(false);
				seekBar.setEnabled(false);
				rl_disable.setEnabled(false);
			} else {
				iv_switch.setBackgroundResource(R.drawable.switch_on);
				editor.putBoolean("isswitch", true);
				editor.putBoolean("isLow", true);
				editor.putBoolean("isRecovers", false);
				editor.commit();

				rl_islow.setAlpha(1f);
				rl_recovers.setAlpha(1f);
				rl_seekbar.setAlpha(1f);
				rl_disable.setAlpha(1f);

				rl_islow.setEnabled(true);
				rl_recovers.setEnabled(true);
				seekBar.setEnabled(true);
				rl_disable.setEnabled(true);
			}
			break;

		case R.id.rl_disable:
			// Same pairing as in initView: "iskaiqi" always takes the new "isdisable" value.
			is_disable = sharedPreferences.getBoolean("isdisable", true);
			if (is_disable) {
				iv_disable.setBackgroundResource(R.drawable.switch_off);

				editor.putBoolean("isdisable", false);
				editor.putBoolean("iskaiqi", false);
				editor.commit();
			} else {
				iv_disable.setBackgroundResource(R.drawable.switch_on);
				editor.putBoolean("isdisable", true);
				editor.putBoolean("iskaiqi", true);
				editor.commit();
			}
			break;
		case R.id.rl_is_low:

			BirthDialog dialog = new BirthDialog(this);
			// The dialog preselects the stored mode; the listener is set after show and only a
			// selection writes anything.
			current = sharedPreferences.getString("currentMode", "mode_name_long");
			dialog.setSelectedMode(current);
			dialog.show();
			dialog.setOnBirthSelectedListener(new BirthDialog.OnBirthSelectedListener() {
				@Override
				public void onClick(String mode) {

					// The selected string is shown and stored as is.
					tvPow.setText(mode);
					editor.putString("currentMode", mode);
					editor.commit();
				}
			});

			break;
		case R.id.rl_recovers:
			BirthDialog recoversDialog = new BirthDialog(this);
			current1 = sharedPreferences.getString("recoversMode", "mode_name_short");
			recoversDialog.setSelectedMode(current1);
			recoversDialog.show();
			recoversDialog.setOnBirthSelectedListener(new BirthDialog.OnBirthSelectedListener() {
				@Override
				public void onClick(String mode) {

					tvRecovers.setText(mode);
					editor.putString("recoversMode", mode);
					editor.commit();
				}
			});
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_low_save);

		initView();
		
	}
	/**
	 * Name reported to the analytics page start and end calls.
	 */
	private String mPageName = "LowPowSaveActivity";
	@Override
	public void onPause() {
		super.onPause();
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
