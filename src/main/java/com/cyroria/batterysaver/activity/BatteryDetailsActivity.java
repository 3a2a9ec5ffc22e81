/*
 * Shows battery technology, voltage and temperature, read live from the battery-changed broadcast.
 * Beside them it shows five usage times (call, internet, music, video, airplane) passed in as hour
 * and minute strings. onCreate reads all ten strings from the intent extras before initView
 * formats them into the text views and registers the receiver. Each broadcast overwrites the three
 * live values until onDestroy unregisters the receiver.
 */
package com.cyroria.batterysaver.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

public class BatteryDetailsActivity extends FragmentActivity {
	

	private TextView tvWenDu, tvDianYa, tvGongYi;
	private LImageButton ivBack;
	private TextView tvCallTime, tvInternet, tvMusic, tvVideo, tvAirPlane;
	private String call_h, call_m, music_h, music_m, video_h, video_m,internet_h,internet_m,plane_h,plane_m;
	private String mPageName = "BatteryDetailsActivity";
	/**
	 * Battery-changed is a sticky broadcast, so registering this receiver delivers the last one at
	 * once and the values appear without waiting for a change.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

				// The voltage extra is shown in millivolts.
				int voltage = intent.getIntExtra("voltage", 0);
				// The extra is in tenths of a degree Celsius. For example, 312 times 0.1 is not
				// exactly 31.2 in double arithmetic, but rounding to scale 1 with HALF_UP turns it
				// into 31.2, and the view shows 31.2℃.
				double temp = intent.getIntExtra("temperature", 0) * 0.1;
				BigDecimal wendu = new BigDecimal(temp).setScale(1, BigDecimal.ROUND_HALF_UP);
				intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
				String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
				tvGongYi.setText(technology);
				tvDianYa.setText(voltage+"mV");
				tvWenDu.setText(wendu+"℃");
			}
		}
	};

	private void initView() {
		ivBack = (LImageButton) findViewById(R.id.iv_details_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();						
			}
		});
		tvWenDu = (TextView) findViewById(R.id.tv_wendu1);
		tvDianYa = (TextView) findViewById(R.id.tv_dianya);
		tvGongYi = (TextView) findViewById(R.id.tv_gongyi);

		tvCallTime = (TextView) findViewById(R.id.tv_call_time);
		tvInternet = (TextView) findViewById(R.id.tv_internet);
		tvMusic = (TextView) findViewById(R.id.tv_music_playback);
		tvVideo = (TextView) findViewById(R.id.tv_video_playback);
		tvAirPlane = (TextView) findViewById(R.id.tv_airplane);
		// Each line joins hours, the hour_s text, minutes and the min_s text with spaces; call_h
		// "2" and call_m "15" give 2, hour_s, 15, min_s. An absent extra is concatenated as the
		// text null.
		tvCallTime.setText(call_h+" "+getResources().getString(R.string.hour_s)+" "+call_m+" "+getResources().getString(R.string.min_s));
		tvInternet.setText(internet_h+" "+getResources().getString(R.string.hour_s)+" "+internet_m+" "+getResources().getString(R.string.min_s));
		tvMusic.setText(music_h+" "+getResources().getString(R.string.hour_s)+" "+music_m+" "+getResources().getString(R.string.min_s));
		tvVideo.setText(video_h+" "+getResources().getString(R.string.hour_s)+" "+video_m+" "+getResources().getString(R.string.min_s));
		tvAirPlane.setText(plane_h+" "+getResources().getString(R.string.hour_s)+" "+plane_m+" "+getResources().getString(R.string.min_s));
		// Registered here during onCreate and unregistered in onDestroy. The two must stay paired,
		// since unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_details);
		Intent intent = getIntent();
		// Read before initView, which formats these fields straight away.
		call_h = intent.getStringExtra("call_h");
		call_m = intent.getStringExtra("call_m");
		music_h = intent.getStringExtra("music_h");
		music_m = intent.getStringExtra("music_m");
		video_h = intent.getStringExtra("video_h");
		video_m = intent.getStringExtra("video_m");
		internet_h = intent.getStringExtra("internet_h");
		internet_m = intent.getStringExtra("internet_m");
		plane_h = intent.getStringExtra("plane_h");
		plane_m = intent.getStringExtra("plane_m");
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBatInfoReceiver);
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
