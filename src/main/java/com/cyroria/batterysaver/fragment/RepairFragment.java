/*
 * Shows battery health as Bad, Best or Good from DisplaySettings, live voltage, temperature and
 * technology from the battery broadcast, and a repair button gated by a five-minute cooldown. The
 * same status rule applies everywhere it is used: the bad flag wins, then a best window that is
 * still open, else Good. initView applies it at creation and onResume reapplies it.
 * setUserVisibleHint reapplies it with a blink when the stored status-changed flag is set. The
 * repair button opens RepairActivity and starts the cooldown, or opens RepariWanCheng while the
 * cooldown runs.
 */
package com.cyroria.batterysaver.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.BatteryInfoActivity;
import com.cyroria.batterysaver.activity.RepairActivity;
import com.cyroria.batterysaver.activity.RepariWanCheng;
import com.common.prefs.DisplaySettings;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

public class RepairFragment extends Fragment {

	private Button btRepair;
	private TextView tvWenDu, tvDy, tvGy, tvJiank;

	private Handler handler = new Handler();
	private LinearLayout info;
	private RelativeLayout rl_status;
	private Animation animation;

	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	private Runnable show_runnable;
	private TextView rvTopHealth;
	private ImageView iv_battery_health;

	/**
	 * Gets the current battery state as soon as it is registered, because ACTION_BATTERY_CHANGED
	 * is sticky, and again on each change.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,
						0);
				int temperature = intent.getIntExtra(
						BatteryManager.EXTRA_TEMPERATURE, 0);
				// EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 298 becomes 29.8. new
				// BigDecimal(double) keeps every binary digit of the product, so setScale rounds
				// it to one decimal before it is shown with the degree-Celsius sign.
				double celsius = temperature;
				celsius = celsius * 0.1;
				BigDecimal b = new BigDecimal(celsius);
				b = b.setScale(1, BigDecimal.ROUND_HALF_UP);
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
						BatteryManager.BATTERY_HEALTH_UNKNOWN);
				String deviceTech = intent
						.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
				tvGy.setText(deviceTech);
				tvDy.setText(voltage + "mV");
				tvWenDu.setText(b + "\u2103");

			}
		}
	};
	private String mPageName = "RepairFragment";
	private int warmingcounter = 0;

	private void initView(View root) {
		tvWenDu = (TextView) root.findViewById(R.id.tv_wendu);
		tvDy = (TextView) root.findViewById(R.id.tv_dianya);
		tvGy = (TextView) root.findViewById(R.id.tv_gongyi);
		tvJiank = (TextView) root.findViewById(R.id.tv_jiankang);
		btRepair = (Button) root.findViewById(R.id.bt_repair);
		rvTopHealth = (TextView) root.findViewById(R.id.tv_top_health);
		iv_battery_health = (ImageView) root.findViewById(R.id.iv_battery_health);
		rl_status = (RelativeLayout) root.findViewById(R.id.rl_status);
		// The bad flag is checked before the best window, so a bad battery shows Bad even inside
		// an open window.
		if (DisplaySettings.isBatteryBad(getActivity())) {
			rl_status.setBackgroundResource(R.drawable.battery_bad);
			tvJiank.setText("Bad");
			rvTopHealth.setText("Bad");
		} else {
			if (System.currentTimeMillis() < DisplaySettings
					.getBestUntil(getActivity())) {
				rl_status.setBackgroundResource(R.drawable.battery_best);
				tvJiank.setText("Best");
				rvTopHealth.setText("Best");
			} else {
				rl_status.setBackgroundResource(R.drawable.battery_good);
				tvJiank.setText("Good");
				rvTopHealth.setText("Good");
			}
		}

		info = (LinearLayout) root.findViewById(R.id.battery_info);
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						BatteryInfoActivity.class);
				// The shown status word goes to BatteryInfoActivity as the "health" extra.
				intent.putExtra("health", tvJiank.getText().toString());
				startActivity(intent);
			}
		});

		// blinks the status area twice after the animation ends
		show_runnable = new Runnable() {

			@Override
			public void run() {
				// Counts 1 to 4 in 750 ms steps: odd counts hide the panel and even counts show
				// it, so it ends visible, and from 5 on nothing is posted. Starting 350 ms after
				// the animation ends, hides fall at 350 and 1850 ms and shows at 1100 and 2600 ms.
				warmingcounter++;
				if (warmingcounter <= 4) {
					if (warmingcounter % 2 == 1) {
						rl_status.setVisibility(View.GONE);
					} else {
						rl_status.setVisibility(View.VISIBLE);
					}
					handler.postDelayed(this, 750);
				}
			}
		};

		animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.animiation_battery_status);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// The blink plays only when warmingcounter was reset to 0 before the animation
				// started; otherwise the first run is already past 4 and stops.
				handler.postDelayed(show_runnable, 350);
			}
		});
	}

	private void setListener() {
		btRepair.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getActivity(), "repair_button");
				// Once now is past the stored end, the click sets a new end five minutes ahead and
				// opens the repair flow. OptimizeFragment clears this end to 0 when a pass is left
				// early, which reopens the flow at once. Inside the cooldown RepariWanCheng opens
				// instead.
				if (System.currentTimeMillis() > DisplaySettings
						.getRepairCooldownEnd(getActivity())) {
					DisplaySettings.setRepairCooldownEnd(
							getActivity(),
							System.currentTimeMillis()
									+ DateUtils.MINUTE_IN_MILLIS * 5);
					Intent intent = new Intent(getActivity(),
							RepairActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							RepariWanCheng.class);
					startActivity(intent);
				}
			}
		});
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_repair, null);
		preference = getActivity().getSharedPreferences("repair", getActivity().MODE_PRIVATE);
		editor = preference.edit();
		initView(root);
		setListener();
		// Paired with unregisterReceiver in onDestroy; the sticky broadcast fills the three text
		// fields right away.
		getActivity().registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return root;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBatInfoReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart(mPageName);

		if (DisplaySettings.isBatteryBad(getActivity())) {
			rl_status.setBackgroundResource(R.drawable.battery_bad);
			tvJiank.setText("Bad");
			rvTopHealth.setText("Bad");
		} else {
			if (System.currentTimeMillis() < DisplaySettings
					.getBestUntil(getActivity())) {
				rl_status.setBackgroundResource(R.drawable.battery_best);
				tvJiank.setText("Best");
				rvTopHealth.setText("Best");
			} else {
				rl_status.setBackgroundResource(R.drawable.battery_good);
				tvJiank.setText("Good");
				rvTopHealth.setText("Good");
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		super.setUserVisibleHint(isVisibleToUser);
		// The try block catches what this throws when it is called before onCreateView has set the
		// views or while no activity is attached.
		try {
			if(isVisibleToUser) {
				// The flag is cleared before the status is shown, so each change blinks at most
				// once. Bad and Good restart the animation with the counter reset, while Best only
				// updates the background and text.
				if (DisplaySettings.isStatusChanged(getActivity())) {
					DisplaySettings.setStatusChanged(getActivity(), false);
					if (DisplaySettings.isBatteryBad(getActivity())) {
						rl_status.setBackgroundResource(R.drawable.battery_bad);
						warmingcounter = 0;
						rl_status.startAnimation(animation);
						tvJiank.setText("Bad");
						rvTopHealth.setText("Bad");

					}else {
						if (System.currentTimeMillis() < DisplaySettings.getBestUntil(getActivity())) {
							if (rl_status != null) {
								rl_status.setBackgroundResource(R.drawable.battery_best);
							}
							tvJiank.setText("Best");
							rvTopHealth.setText("Best");
						}else {

							rl_status.setBackgroundResource(R.drawable.battery_good);
							warmingcounter = 0;
							rl_status.startAnimation(animation);
							tvJiank.setText("Good");
							rvTopHealth.setText("Good");
						}
					}
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
