/*
 * Shows the battery charge percent, voltage, temperature and technology from the battery-changed
 * broadcast, plus a health string passed in the "health" extra. onCreate reads that extra, and
 * initView then shows it and registers the receiver. On every broadcast the receiver rewrites the
 * other four values, until onDestroy unregisters it.
 */
package com.cyroria.batterysaver.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyroria.batterysaver.BaseActivity;
import com.cyroria.batterysaver.R;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

public class BatteryInfoActivity extends BaseActivity{

	protected int intLevel;
	protected int intScale;
	private TextView tvCurrentPower;
	private TextView tvWendu;
	private TextView tvVoltage;
	private TextView tvType;
	private LImageButton ivBack;
	private TextView tvHealth;
	private String health;
	private String mPageName = "BatteryInfoActivity";
	private Intent intent;
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

				// level counts out of scale; the default of 100 makes level read directly as a
				// percent when the scale extra is absent.
				intLevel = intent.getIntExtra("level", 0);
				intScale = intent.getIntExtra("scale", 100);
				int voltage = intent.getIntExtra("voltage", 0);
				// The temperature extra is in tenths of a degree Celsius and is rounded to one
				// decimal, so 287 shows as 28.7℃.
				double temp = intent.getIntExtra("temperature", 0) * 0.1;
				BigDecimal wendu = new BigDecimal(temp).setScale(1, BigDecimal.ROUND_HALF_UP);
				intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
				String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

				// Multiplying before dividing keeps whole-number precision: level 57 of scale 100
				// gives 57, and level 2 of scale 3 gives 200/3, truncated to 66.
				int percent = intLevel * 100 / intScale;
				tvCurrentPower.setText(percent + "%");
				tvType.setText(technology);
				tvVoltage.setText(voltage + "mV");
				tvWendu.setText(wendu + "℃");
			}

		}
	};

	private void initView() {
		ivBack = (LImageButton) findViewById(R.id.iv_info_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		tvHealth = (TextView) findViewById(R.id.tv_health);
		tvHealth.setText(health);
		tvCurrentPower = (TextView) findViewById(R.id.tv_current_power);
		tvWendu = (TextView) findViewById(R.id.tv_wendu);
		tvVoltage = (TextView) findViewById(R.id.tv_voltage);
		tvType = (TextView) findViewById(R.id.tv_type);
		// Registering delivers the last sticky battery broadcast at once; it is paired with the
		// unregister call in onDestroy.
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_info);
		intent = getIntent();
		health = intent.getStringExtra("health");
		initView();
	}

	@Override
	protected void onDestroy() {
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
