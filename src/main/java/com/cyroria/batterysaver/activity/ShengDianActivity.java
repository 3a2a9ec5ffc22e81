/*
 * Shows the result screen after a power-saving run: the extra hours and minutes arrive as intent
 * extras "h" and "m", and are shown on screen and used in a share text. A battery-change receiver
 * fills in health, voltage, temperature and technology, and passes the level to a lookup that
 * shows estimated call, Wi-Fi and movie times. A timed chain drives the screen. A background
 * thread waits 500 ms and posts message 100, which clicks button1 to start a two-half 3D flip
 * between two image views. Message 100 also schedules message 2000 after 1.5 s, which reveals the
 * bottom panel and may open the rating screen 5 s later. A native ad is shown either from an ad
 * cached in the FBAdTool singleton or from a fresh load.
 */
package com.cyroria.batterysaver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.application.OBS;
import com.cyroria.batterysaver.circle.Rotate3dAnimation;
import com.cyroria.batterysaver.util.AdUtil;
import com.cyroria.batterysaver.util.FBAdTool;
import com.cyroria.batterysaver.util.Utils;
import com.common.prefs.DisplaySettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.garnorio.material.widget.LButton;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

/**
 * Acts as the click listener for the share button, the battery-info panel, and the charge-tip
 * panel and its button; the back button and button1 get their own anonymous listeners in onCreate.
 */
public class ShengDianActivity extends Activity implements View.OnClickListener {
	public static final String DEGREE_OF_AWESOMENESS = "DegreeOfAwesomeness";
	/**
	 * These three values are filled from separate preference files when message 2000 arrives. The
	 * delayed thread started there reads them to decide whether to open the rating screen.
	 */
	protected int count;
	protected int fankui;
	protected int pingfen;

    /**
     * System back starts MainActivity and then finishes, so it goes to the main screen rather than
     * whatever sits below in the task; the on-screen back button in onCreate only finishes.
     */
    @Override
    public void onBackPressed(){
    	Intent intent=new Intent(ShengDianActivity.this,MainActivity.class);
    	startActivity(intent);  	
    	finish();
    }

	private LImageButton shareto;
	private LImageButton maintotop;
	/**
	 * Set from the "h" and "m" intent extras in onCreate, and null if an extra is absent; the four
	 * duration views and the share text use them as given.
	 */
	private String h;
	private String m;
	private TextView tv_h;
	private TextView tv_m;
	private TextView tv_h1;
	private TextView tv_m1;
	private LinearLayout rub_bottom;
	private TextView tvHealth;
	private TextView tvVoltage;
	private TextView tvWendu;
	private TextView tvType;
	private TextView tv_call_h;
	private TextView tv_call_m;
	private TextView tv_wifi_h;
	private TextView tv_wifi_m;
	private TextView tv_movies_h;
	private TextView tv_movies_m;
	private LinearLayout rl_info;
	private LinearLayout rl_usage;
	private LinearLayout ll_charge_tips;
	private LButton lb_enable_charge;
	
	/**
	 * Holds 49 descending thresholds, with index n equal to 98 - 2n, so index 0 is 98 and index 48
	 * is 2; setDetails compares the battery level against them from index 48 up to index 0.
	 */
	private int[] battery = {98, 96, 94, 92, 90, 88, 86, 84, 82, 80, 78, 76, 74, 72, 70, 68,
			66, 64, 62, 60, 58, 56, 54, 52, 50, 48, 46, 44, 42, 40, 38, 36, 34, 32, 30, 28,
			26, 24, 22, 20, 18, 16, 14, 12, 10, 8, 6, 4, 2 };
	/**
	 * Bound in onCreate and clicked in code by the handler on message 100; its listener starts the
	 * first half of the flip.
	 */
	Button button1;
	
	/**
	 * Must run after setContentView because it binds every view by id, including the two image
	 * views the flip uses. The receiver is registered last: ACTION_BATTERY_CHANGED is a sticky
	 * broadcast, so onReceive gets the current state soon after registering and needs the text
	 * views already bound.
	 */
	public void initView() {
		shareto = (LImageButton) findViewById(R.id.shareto);
		shareto.setOnClickListener(this);
		
		maintotop = (LImageButton) findViewById(R.id.mem_totop);
		rub_bottom=(LinearLayout) findViewById(R.id.rub_bottom);
		
		mImageView1 = (ImageView) findViewById(R.id.imageView1);
	       mImageView2 = (ImageView) findViewById(R.id.imageView2);
	       
		// 电池情况如下
		tvHealth = (TextView) findViewById(R.id.tv_health_1);
		tvWendu = (TextView) findViewById(R.id.tv_wendu_1);
		tvVoltage = (TextView) findViewById(R.id.tv_voltage_1);
		tvType = (TextView) findViewById(R.id.tv_type_1);
		// 使用详情
		tv_call_h = (TextView) findViewById(R.id.call_h_1);
		tv_call_m = (TextView) findViewById(R.id.call_m_1);
		tv_wifi_h = (TextView) findViewById(R.id.wifi_h_1);
		tv_wifi_m = (TextView) findViewById(R.id.wifi_m_1);
		tv_movies_h = (TextView) findViewById(R.id.movies_h_1);
		tv_movies_m = (TextView) findViewById(R.id.movies_m_1);
		
		rl_info = (LinearLayout) findViewById(R.id.ll_batteryinfo);
		rl_usage = (LinearLayout) findViewById(R.id.ll_usage_detail);
		rl_info.setOnClickListener(this);
		rl_usage.setOnClickListener(this);

		ll_charge_tips = (LinearLayout) findViewById(R.id.ll_charge_tips);
		lb_enable_charge = (LButton)findViewById(R.id.lb_enable_charge);

		//如果是google版并且需要提示, 只提示一次, 充电保护未开启时显示
		if (getResources().getString(R.string.umeng_channel).equals("Google Play") && DisplaySettings.shouldShowChargeTip(getApplicationContext())){
			// The show-once flag is cleared before protection is checked, so the tip is offered on
			// at most one visit; if protection is already on at that point, it is simply not shown
			// and will not be offered again.
			DisplaySettings.setShowChargeTip(getApplicationContext(), false);
			if(!DisplaySettings.isChargeProtectionEnabled(getApplicationContext())){
				ll_charge_tips.setVisibility(View.VISIBLE);
			}
		}
		ll_charge_tips.setOnClickListener(this);
		lb_enable_charge.setOnClickListener(this);

		//注册电量广播
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	/**
	 * Runs on the main thread for each battery update. It maps the health code to a label, formats
	 * voltage and temperature, and passes the raw "level" extra straight to setDetails.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onReceive(Context context, Intent intent) {			
			String action = intent.getAction();
		
					if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {						
		
						int intLevel = intent.getIntExtra("level", 0);
						int intScale = intent.getIntExtra("scale", 100);
						int intVolt = intent.getIntExtra("voltage", 0);
						int intTemp = intent.getIntExtra("temperature", 0);
						// The temperature extra is in tenths of a degree Celsius. For example, 312
						// becomes a double near 31.2, and setScale(1, HALF_UP) turns it into
						// exactly 31.2 for display.
						double temp = intTemp * 0.1;
						BigDecimal bigDecimal = new BigDecimal(temp).setScale(
								1, BigDecimal.ROUND_HALF_UP);
		
						int intHealth = intent.getIntExtra("health",
								BatteryManager.BATTERY_HEALTH_UNKNOWN);
						// Any code not listed, such as BATTERY_HEALTH_COLD or
						// BATTERY_HEALTH_UNKNOWN, falls to the default branch and keeps "Unknown".
						String strHealth = "Unknown";
						switch (intHealth) {
						case BatteryManager.BATTERY_HEALTH_DEAD:
							strHealth = "Dead";
							break;
						case BatteryManager.BATTERY_HEALTH_GOOD:
							strHealth = "Good";
							break;
						case BatteryManager.BATTERY_HEALTH_OVERHEAT:
							strHealth = "Over Heat";
							break;
						case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
							strHealth = "Over Voltage";
							break;
						case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
							strHealth = "Unspecified Failure";
							break;
						default:
							break;
						}
						String strType = intent
								.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
						
						setDetails(intLevel);

		
						
						tvHealth.setText(strHealth);
						tvType.setText(strType);
						tvVoltage.setText(intVolt + "mV");
						// Concatenating the BigDecimal uses its toString, so a scale-1 value
						// prints as, for example, "31.2" followed by the degree-Celsius sign.
						tvWendu.setText(bigDecimal + ("\u2103"));
					}
				}
			};
	private LImageButton iv_back;
    /**
     * Undoes the registration made in initView; the receiver holds this activity and its views, so
     * it has to be released here.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(mBatInfoReceiver);
    }
    @Override
    protected void onStop() {
    	super.onStop();
    }
	/**
	 * The charge-tip panel and its button do the same thing: they hide the tip and turn charge
	 * protection on.
	 */
	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareto:

			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");

			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
			// The hours and minutes from the intent are put into the text as-is, followed by a
			// Play Store details link built from this app's package name.
			shareIntent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					"Prolonged use"
							+ " (AX Battery Saver) for " + h + " hours " + m
							+ " minutes, Download Now......Free!!!\n http://play.google.com/store/apps/details?id="
							+ Utils.getPackageName(getApplicationContext()));
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(shareIntent, "Choose type"));
			break;
		case R.id.ll_batteryinfo:
			Intent intent_batteryinfo = new Intent(this,BatteryInfoActivity.class);
			startActivity(intent_batteryinfo);
			break;
		case R.id.ll_charge_tips://启用充电保护 窗口
			ll_charge_tips.setVisibility(View.GONE);
			DisplaySettings.setChargeProtectionEnabled(getApplicationContext(), true); //开启充电保护
			break;
		case R.id.lb_enable_charge://按钮 启用充电保护
			ll_charge_tips.setVisibility(View.GONE);
			DisplaySettings.setChargeProtectionEnabled(getApplicationContext(), true); //开启充电保护
			break;
		default:
			break;
		}
	}

	/**
	 * Every if block is tested in turn, and each later block overwrites the six views, so the
	 * highest threshold reached sets the final values. For level 57, battery[21] is 56 but
	 * battery[20] is 58, so the result is call 06:01, Wi-Fi 06:00 and movies 05:05. A level of 0
	 * or 1 matches no block, and the views keep their earlier text.
	 */
	protected void setDetails(int intLevel) {
		if (intLevel >= battery[48]) {
			tv_call_h.setText("00");
			tv_call_m.setText("12");
			tv_wifi_h.setText("00");
			tv_wifi_m.setText("10");
			tv_movies_h.setText("00");
			tv_movies_m.setText("05");
		}
		if (intLevel >= battery[47]) {
			tv_call_h.setText("00");
			tv_call_m.setText("24");
			tv_wifi_h.setText("00");
			tv_wifi_m.setText("27");
			tv_movies_h.setText("00");
			tv_movies_m.setText("11");
		}
		if (intLevel >= battery[46]) {
			tv_call_h.setText("00");
			tv_call_m.setText("35");
			tv_wifi_h.setText("00");
			tv_wifi_m.setText("32");
			tv_movies_h.setText("00");
			tv_movies_m.setText("13");
		}
		if (intLevel >= battery[45]) {
			tv_call_h.setText("00");
			tv_call_m.setText("45");
			tv_wifi_h.setText("00");
			tv_wifi_m.setText("44");
			tv_movies_h.setText("00");
			tv_movies_m.setText("14");
		}
		if (intLevel >= battery[44]) {
			tv_call_h.setText("01");
			tv_call_m.setText("00");
			tv_wifi_h.setText("01");
			tv_wifi_m.setText("00");
			tv_movies_h.setText("00");
			tv_movies_m.setText("32");
		}
		if (intLevel >= battery[43]) {
			tv_call_h.setText("01");
			tv_call_m.setText("08");
			tv_wifi_h.setText("01");
			tv_wifi_m.setText("11");
			tv_movies_h.setText("00");
			tv_movies_m.setText("44");
		}
		if (intLevel >= battery[42]) {
			tv_call_h.setText("01");
			tv_call_m.setText("16");
			tv_wifi_h.setText("01");
			tv_wifi_m.setText("27");
			tv_movies_h.setText("01");
			tv_movies_m.setText("01");
		}
		if (intLevel >= battery[41]) {
			tv_call_h.setText("01");
			tv_call_m.setText("28");
			tv_wifi_h.setText("01");
			tv_wifi_m.setText("31");
			tv_movies_h.setText("01");
			tv_movies_m.setText("09");
		}
		if (intLevel >= battery[40]) {
			tv_call_h.setText("01");
			tv_call_m.setText("46");
			tv_wifi_h.setText("01");
			tv_wifi_m.setText("43");
			tv_movies_h.setText("01");
			tv_movies_m.setText("21");
		}
		if (intLevel >= battery[39]) {
			tv_call_h.setText("02");
			tv_call_m.setText("00");
			tv_wifi_h.setText("02");
			tv_wifi_m.setText("00");
			tv_movies_h.setText("01");
			tv_movies_m.setText("30");
		}
		if (intLevel >= battery[38]) {
			tv_call_h.setText("02");
			tv_call_m.setText("07");
			tv_wifi_h.setText("02");
			tv_wifi_m.setText("13");
			tv_movies_h.setText("01");
			tv_movies_m.setText("45");
		}
		if (intLevel >= battery[37]) {
			tv_call_h.setText("02");
			tv_call_m.setText("11");
			tv_wifi_h.setText("02");
			tv_wifi_m.setText("25");
			tv_movies_h.setText("02");
			tv_movies_m.setText("05");
		}
		if (intLevel >= battery[36]) {
			tv_call_h.setText("02");
			tv_call_m.setText("23");
			tv_wifi_h.setText("02");
			tv_wifi_m.setText("44");
			tv_movies_h.setText("02");
			tv_movies_m.setText("14");
		}
		if (intLevel >= battery[35]) {
			tv_call_h.setText("03");
			tv_call_m.setText("01");
			tv_wifi_h.setText("03");
			tv_wifi_m.setText("01");
			tv_movies_h.setText("02");
			tv_movies_m.setText("35");
		}
		if (intLevel >= battery[34]) {
			tv_call_h.setText("03");
			tv_call_m.setText("12");
			tv_wifi_h.setText("03");
			tv_wifi_m.setText("11");
			tv_movies_h.setText("02");
			tv_movies_m.setText("49");
		}
		if (intLevel >= battery[33]) {
			tv_call_h.setText("03");
			tv_call_m.setText("17");
			tv_wifi_h.setText("03");
			tv_wifi_m.setText("22");
			tv_movies_h.setText("03");
			tv_movies_m.setText("00");
		}
		if (intLevel >= battery[32]) {
			tv_call_h.setText("03");
			tv_call_m.setText("28");
			tv_wifi_h.setText("03");
			tv_wifi_m.setText("31");
			tv_movies_h.setText("03");
			tv_movies_m.setText("05");
		}
		if (intLevel >= battery[31]) {
			tv_call_h.setText("03");
			tv_call_m.setText("34");
			tv_wifi_h.setText("03");
			tv_wifi_m.setText("42");
			tv_movies_h.setText("03");
			tv_movies_m.setText("14");
		}
		if (intLevel >= battery[30]) {
			tv_call_h.setText("04");
			tv_call_m.setText("01");
			tv_wifi_h.setText("04");
			tv_wifi_m.setText("03");
			tv_movies_h.setText("03");
			tv_movies_m.setText("30");
		}
		if (intLevel >= battery[29]) {
			tv_call_h.setText("04");
			tv_call_m.setText("10");
			tv_wifi_h.setText("04");
			tv_wifi_m.setText("07");
			tv_movies_h.setText("03");
			tv_movies_m.setText("50");
		}
		if (intLevel >= battery[28]) {
			tv_call_h.setText("04");
			tv_call_m.setText("14");
			tv_wifi_h.setText("04");
			tv_wifi_m.setText("10");
			tv_movies_h.setText("04");
			tv_movies_m.setText("00");
		}
		if (intLevel >= battery[27]) {
			tv_call_h.setText("04");
			tv_call_m.setText("21");
			tv_wifi_h.setText("04");
			tv_wifi_m.setText("28");
			tv_movies_h.setText("04");
			tv_movies_m.setText("08");
		}
		if (intLevel >= battery[26]) {
			tv_call_h.setText("04");
			tv_call_m.setText("38");
			tv_wifi_h.setText("04");
			tv_wifi_m.setText("41");
			tv_movies_h.setText("04");
			tv_movies_m.setText("21");
		}
		if (intLevel >= battery[25]) {
			tv_call_h.setText("05");
			tv_call_m.setText("02");
			tv_wifi_h.setText("05");
			tv_wifi_m.setText("00");
			tv_movies_h.setText("04");
			tv_movies_m.setText("41");
		}
		if (intLevel >= battery[24]) {
			tv_call_h.setText("05");
			tv_call_m.setText("11");
			tv_wifi_h.setText("05");
			tv_wifi_m.setText("11");
			tv_movies_h.setText("04");
			tv_movies_m.setText("51");
		}
		if (intLevel >= battery[23]) {
			tv_call_h.setText("05");
			tv_call_m.setText("24");
			tv_wifi_h.setText("05");
			tv_wifi_m.setText("31");
			tv_movies_h.setText("04");
			tv_movies_m.setText("55");
		}
		if (intLevel >= battery[22]) {
			tv_call_h.setText("05");
			tv_call_m.setText("44");
			tv_wifi_h.setText("05");
			tv_wifi_m.setText("41");
			tv_movies_h.setText("05");
			tv_movies_m.setText("03");
		}
		if (intLevel >= battery[21]) {
			tv_call_h.setText("06");
			tv_call_m.setText("01");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("00");
			tv_movies_h.setText("05");
			tv_movies_m.setText("05");
		}
		if (intLevel >= battery[20]) {
			tv_call_h.setText("06");
			tv_call_m.setText("12");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("04");
			tv_movies_h.setText("05");
			tv_movies_m.setText("10");
		}
		if (intLevel >= battery[19]) {
			tv_call_h.setText("06");
			tv_call_m.setText("16");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("12");
			tv_movies_h.setText("05");
			tv_movies_m.setText("17");
		}
		if (intLevel >= battery[18]) {
			tv_call_h.setText("06");
			tv_call_m.setText("21");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("24");
			tv_movies_h.setText("05");
			tv_movies_m.setText("20");
		}
		if (intLevel >= battery[17]) {
			tv_call_h.setText("06");
			tv_call_m.setText("30");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("30");
			tv_movies_h.setText("05");
			tv_movies_m.setText("30");
		}
		if (intLevel >= battery[16]) {
			tv_call_h.setText("06");
			tv_call_m.setText("36");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("32");
			tv_movies_h.setText("06");
			tv_movies_m.setText("00");
		}
		if (intLevel >= battery[15]) {
			tv_call_h.setText("06");
			tv_call_m.setText("38");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("05");
			tv_movies_h.setText("06");
			tv_movies_m.setText("12");
		}
		if (intLevel >= battery[14]) {
			tv_call_h.setText("07");
			tv_call_m.setText("00");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("14");
			tv_movies_h.setText("06");
			tv_movies_m.setText("16");
		}
		if (intLevel >= battery[13]) {
			tv_call_h.setText("07");
			tv_call_m.setText("11");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("22");
			tv_movies_h.setText("06");
			tv_movies_m.setText("22");
		}
		if (intLevel >= battery[12]) {
			tv_call_h.setText("07");
			tv_call_m.setText("15");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("32");
			tv_movies_h.setText("06");
			tv_movies_m.setText("24");
		}
		if (intLevel >= battery[11]) {
			tv_call_h.setText("07");
			tv_call_m.setText("31");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("41");
			tv_movies_h.setText("06");
			tv_movies_m.setText("30");
		}
		if (intLevel >= battery[10]) {
			tv_call_h.setText("07");
			tv_call_m.setText("42");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("50");
			tv_movies_h.setText("06");
			tv_movies_m.setText("37");
		}
		if (intLevel >= battery[9]) {
			tv_call_h.setText("07");
			tv_call_m.setText("46");
			tv_wifi_h.setText("08");
			tv_wifi_m.setText("09");
			tv_movies_h.setText("06");
			tv_movies_m.setText("41");
		}
		if (intLevel >= battery[8]) {
			tv_call_h.setText("07");
			tv_call_m.setText("55");
			tv_wifi_h.setText("08");
			tv_wifi_m.setText("20");
			tv_movies_h.setText("06");
			tv_movies_m.setText("47");
		}
		if (intLevel >= battery[7]) {
			tv_call_h.setText("07");
			tv_call_m.setText("58");
			tv_wifi_h.setText("08");
			tv_wifi_m.setText("29");
			tv_movies_h.setText("06");
			tv_movies_m.setText("51");
		}
		if (intLevel >= battery[6]) {
			tv_call_h.setText("08");
			tv_call_m.setText("01");
			tv_wifi_h.setText("08");
			tv_wifi_m.setText("40");
			tv_movies_h.setText("06");
			tv_movies_m.setText("53");
		}
		if (intLevel >= battery[5]) {
			tv_call_h.setText("08");
			tv_call_m.setText("06");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("00");
			tv_movies_h.setText("07");
			tv_movies_m.setText("00");
		}
		if (intLevel >= battery[4]) {
			tv_call_h.setText("08");
			tv_call_m.setText("10");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("10");
			tv_movies_h.setText("07");
			tv_movies_m.setText("07");
		}
		if (intLevel >= battery[3]) {
			tv_call_h.setText("08");
			tv_call_m.setText("17");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("14");
			tv_movies_h.setText("07");
			tv_movies_m.setText("12");
		}
		if (intLevel >= battery[2]) {
			tv_call_h.setText("08");
			tv_call_m.setText("24");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("25");
			tv_movies_h.setText("07");
			tv_movies_m.setText("24");
		}
		if (intLevel >= battery[1]) {
			tv_call_h.setText("08");
			tv_call_m.setText("29");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("41");
			tv_movies_h.setText("07");
			tv_movies_m.setText("30");
		}

		// Reached for levels 98 and above, including a full 100; it overwrites everything set
		// above with the largest estimates.
		if (intLevel >= battery[0]) {
			tv_call_h.setText("08");
			tv_call_m.setText("32");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("55");
			tv_movies_h.setText("07");
			tv_movies_m.setText("34");
		}

	}

	
	/**
	 * This ImageView is the one that we rotate.
	 */
	ImageView mStartAnimView = null;

	/**
	 * The container layout where we do the rotation. This view will hold the
	 * two ImageViews.
	 */
	View mContainer = null;

	/**
	 * The duration of each half of the rotation.
	 */
	int mDuration = 500;

	/**
	 * Center of the rotation, taken from the container's size.
	 */
	float mCenterX = 0;
	float mCenterY = 0;

	/**
	 * The ImageView in which we show the picture before rotation.
	 */
	ImageView mImageView1 = null;

	/**
	 * The ImageView in which we show the picture after rotation.
	 */
	ImageView mImageView2 = null;

	/**
	 * Depth of the rotation on the Z axis.
	 */
	float mDepthZ = 0.f;

	/**
	 * Counts the swaps; decides which ImageView is shown.
	 */
	int mIndex = 0;

	/**
	 * Built with the no-argument constructor on the main thread, so it is tied to the main looper.
	 * The sleeping background threads post here, and all view changes run on the UI thread.
	 * Message 100 arrives about 0.5 s after onCreate and message 2000 about 1.5 s later.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == 100) {
				// Runs button1's listener, which reads the container size for the rotation center.
				// If the container has not been measured yet, the center falls at 0,0.
				button1.performClick();
				new Thread() {
					@Override
					public void run() {
						try {
							super.sleep(1500);
							handler.sendEmptyMessage(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
			// Makes the bottom panel and share button visible and animates them. The to-top button
			// is shown only for its own animation and turns invisible when that animation ends.
			if (msg.what == 2000) {
				rub_bottom.setVisibility(View.VISIBLE);
				shareto.setVisibility(View.VISIBLE);
				rubAnim=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_rubinbottom);
				rub_bottom.startAnimation(rubAnim);
				maintotop.setVisibility(View.VISIBLE);
				totopAnim=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.translate_totopshang);
				maintotop.startAnimation(totopAnim);
				totopAnim.setAnimationListener(new Animation.AnimationListener() {					
					@Override
					public void onAnimationStart(Animation arg0) {
					}					
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}					
					@Override
					public void onAnimationEnd(Animation arg0) {
						maintotop.setVisibility(View.INVISIBLE);
					}
				});				
				// Each counter defaults to 0 when its key is missing. The values are read on the
				// UI thread, before the delayed thread below checks them.
				SharedPreferences fk = getSharedPreferences("fankui", MODE_PRIVATE);
				fankui = fk.getInt("fk", 0);
				SharedPreferences pf = getSharedPreferences("pingfen", MODE_PRIVATE);
				pingfen = pf.getInt("pf", 0);
				SharedPreferences prefs = getSharedPreferences("countName", MODE_PRIVATE);
				count = prefs.getInt("key_record", 0);
				
				new Thread(){
					@Override
					public void run() {
						super.run();
						try {
							super.sleep(5000);
							Log.e("fff", "fankui=" + fankui + "pingfen=" + pingfen);
									// Opens the rating screen only if the user has neither given
									// feedback nor rated, and only on odd counter values. With
									// count 3 it opens; with count 4 it does not. This starts an
									// activity from a background thread after a 5 s delay, unless
									// this screen has been closed (back) meanwhile.
									if (!isFinishing() && fankui == 0  && pingfen == 0 && count % 2 == 1) {
									Intent intent = new Intent(getApplicationContext(),
											PingFenActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.wave_scale1,R.anim.my_alpha_action);
								}
							
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	};

	/**
	 * Hold the animations loaded on message 2000, so the listener set on totopAnim belongs to the
	 * animation that is actually running.
	 */
	private Animation rubAnim;	private Animation totopAnim;
    /**
     * Page name passed to the Umeng page start and end calls in onResume and onPause; those two
     * calls must stay paired.
     */
    private String mPageName = "ShengDianActivity";
	private FrameLayout fl_rom_admob_mediation;

	/**
	 * If FBAdTool holds a cached ad, it is shown at once and loadAd then fetches a replacement for
	 * the next visit. Otherwise, an ad is requested and shown when it arrives, without being
	 * cached. Load failures are ignored, so the container keeps its layout visibility.
	 */
	private void AdmobMedaition() {
		fl_rom_admob_mediation = (FrameLayout) findViewById(R.id.fl_rom_admob_mediation);

		if (FBAdTool.getInstance().nativeAd_shengdian!=null){
			UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install_result, null);
			new AdUtil().populateUnifiedNativeAdView(FBAdTool.getInstance().nativeAd_shengdian,unifiedNativeAdView);
			// Clearing the container first means it holds just one ad view, even if it already has
			// children.
			fl_rom_admob_mediation.removeAllViews();
			fl_rom_admob_mediation.addView(unifiedNativeAdView);
			fl_rom_admob_mediation.setVisibility(View.VISIBLE);
			loadAd();
		}else {
			// The fresh-load branch displays the ad directly; unlike loadAd, it does not store it
			// in FBAdTool.
			new AdLoader.Builder(OBS.getInstance(), "ca-app-pub-0000000000000000/0000000000")
					.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
						@Override
						public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
							UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install_result, null);
							new AdUtil().populateUnifiedNativeAdView(ad,unifiedNativeAdView);

							fl_rom_admob_mediation.removeAllViews();
							fl_rom_admob_mediation.addView(unifiedNativeAdView);
							fl_rom_admob_mediation.setVisibility(View.VISIBLE);
						}
					})
					.withAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
						}

						@Override
						public void onAdOpened() {
							super.onAdOpened();
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}
					})
					.build().loadAd(new AdRequest.Builder().build());
		}

	}


	/**
	 * Only logs and hands off to AdmobMedaition; it is called from onCreate after the views are
	 * bound.
	 */
	private void InitYSgg() {
		Log.e("wjjj", " 省电结果页面 广告" );
		AdmobMedaition();

	}


	/**
	 * Setup a new 3D rotation on the given view.
	 * 
	 * @param view
	 *            the view to rotate
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(View view, float start, float end) {
		// Find the center of the container
		final float centerX = mCenterX;
		// The center comes from the fields that button1's listener sets just before calling this
		// method, so the rotation pivots on the container's middle.
		final float centerY = mCenterY;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, mDepthZ, true);
		rotation.setDuration(mDuration);
		// fillAfter keeps the view at its final 90-degree, edge-on pose until SwapViews hides it,
		// so the original image does not flash back between the two halves.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());

        view.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 * 
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
		}


		public void onAnimationEnd(Animation animation) {
			// Posting to the container runs the swap on a later pass of the UI message queue,
			// rather than inside the animation's end callback.
			mContainer.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the
	 * second-half of the animation.
	 * 
	 */
	private final class SwapViews implements Runnable {
		/**
		 * Hides both images, then shows the one chosen by mIndex parity. The first swap makes
		 * mIndex 1, which is odd, so mImageView2 appears. A second click would bring back
		 * mImageView1.
		 */
		public void run() {
				mImageView1.setVisibility(View.GONE);
				mImageView2.setVisibility(View.GONE);
				mIndex++;
 
					if (mIndex % 2 == 0) {
						mStartAnimView = mImageView1;
					} else {
						mStartAnimView = mImageView2;
					}

				mStartAnimView.setVisibility(View.VISIBLE);
				mStartAnimView.requestFocus();

				// The second half turns from -90 to 0 with a decelerating curve. It has no
				// listener, so each click produces one swap and then stops.
				Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
						mCenterX, mCenterY, mDepthZ, false);
				rotation.setDuration(mDuration);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());

					mStartAnimView.startAnimation(rotation);
			}
		}




	/**
	 * The order matters here. The window feature must be requested before content is set, and
	 * initView must run before mStartAnimView is set, because initView assigns mImageView1.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengdian);
		Intent intent = getIntent();
		h = intent.getStringExtra("h");
		m = intent.getStringExtra("m");
		initView();
		tv_h = (TextView) findViewById(R.id.yanchang_h1);
		tv_m = (TextView) findViewById(R.id.yanchang_m1);
		tv_h1 = (TextView) findViewById(R.id.yanchang_h11);
		tv_m1 = (TextView) findViewById(R.id.yanchang_m11);
		tv_h.setText(h);
		tv_m.setText(m);
		tv_h1.setText(h);
		tv_m1.setText(m);
		mContainer = findViewById(R.id.container);
		// The flip starts from the first image; SwapViews later switches this reference between
		// the two images.
		mStartAnimView = mImageView1;
				
		// 后退按钮====================
		iv_back = (LImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike onBackPressed, this only finishes and does not start MainActivity.
				finish();

			}
		});
		
		InitYSgg();
		InputMethodManager imm;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
		imm.hideSoftInputFromWindow(
				getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		
		button1 = (Button) findViewById(R.id.button1);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integer division happens before the widening to float. For example, a width of
				// 721 gives 360, stored as 360.0.
				mCenterX = mContainer.getWidth() / 2;
				mCenterY = mContainer.getHeight() / 2;
				applyRotation(mStartAnimView, 0, 90);
			}
		});
		
		// Starts the timed chain: message 100 after 500 ms, message 2000 1.5 s after that, and the
		// rating check 5 s later, about 7 s after onCreate.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(100);
			}
		}).start();
	}

	/**
	 * Pairs with onResume: the Umeng session pause and page end mirror the resume and page start
	 * there.
	 */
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
        MobclickAgent.onPageStart(mPageName); //统计页面
    }

	/**
	 * Only stores the loaded ad in the FBAdTool singleton for AdmobMedaition to show on a later
	 * visit; nothing is displayed here, and failures leave the cache unchanged.
	 */
	private void loadAd() {
		new AdLoader.Builder(OBS.getInstance(), "ca-app-pub-0000000000000000/0000000000")
				.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
						FBAdTool.getInstance().nativeAd_shengdian = ad;
					}
				})
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}
				})
				.build().loadAd(new AdRequest.Builder().build());
	}

}
