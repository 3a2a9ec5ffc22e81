/*
 * Shows the battery screen reached after a repair: live battery health, temperature, voltage and
 * technology, estimated call, Wi-Fi and video times for the current charge level, a native ad, and
 * a two-image 3D flip. onCreate binds the views and registers mBatInfoReceiver, whose broadcasts
 * fill the info labels and call setDetails. It then fills the ad frame from the ad cached in
 * FBAdTool, or loads a new one. A background thread waits 500 ms and posts message 100, whose
 * handling clicks button1 to start the flip and schedules message 2000 about 1500 ms later to
 * reveal the bottom panel and share button. The receiver registered in initView is unregistered in
 * onDestroy.
 */
package com.cyroria.batterysaver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.application.OBS;
import com.cyroria.batterysaver.circle.Rotate3dAnimation;
import com.cyroria.batterysaver.util.AdUtil;
import com.cyroria.batterysaver.util.FBAdTool;
import com.cyroria.batterysaver.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.List;

public class RepairedActivity extends Activity implements View.OnClickListener{



	/**
	 * Back button in the header; its listener in onCreate sets the repair flag before returning to
	 * MainActivity, unlike onBackPressed.
	 */
	private LImageButton iv_back;

	/**
	 * Battery detail labels written by mBatInfoReceiver on every ACTION_BATTERY_CHANGED broadcast.
	 */
	private TextView tvHealth;
	private TextView tvWendu;
	private TextView tvVoltage;
	private TextView tvType;
	private LinearLayout rl_info;
	private LinearLayout rl_usage;
	/**
	 * Hour and minute label pairs for the call, Wi-Fi and movie estimates, all written together by
	 * setDetails as two-digit strings.
	 */
	private TextView tv_call_h;
	private TextView tv_call_m;
	private TextView tv_wifi_h;
	private TextView tv_wifi_m;
	private TextView tv_movies_h;
	private TextView tv_movies_m;
	
	
	/**
	 * Flip trigger. Its click listener starts the first half of the rotation, and message 100
	 * clicks it from code so the flip plays without user input.
	 */
	Button button1;
	//修复省电页面的广告
		private FrameLayout fl_rom_admob_mediation1;
		/**
		 * Arrow that is shown, animated once and then hidden again when message 2000 arrives.
		 */
		private LImageButton maintotop;
		/**
		 * Bottom panel that becomes visible and slides in on message 2000, together with the share
		 * button.
		 */
		private LinearLayout rub_bottom;
		private LImageButton shareto;



	/**
	 * Charge thresholds for setDetails, 49 values falling from 98 to 2 in steps of 2, so
	 * battery[i] is 98 - 2*i; index 0 is the highest and index 48 the lowest.
	 */
	private int[] battery = {98,96,94,92,90,88,86,84,82,80,78,76,74,72,70,68,66,64,62,60,58,56,
			54,52,50,48,46,44,42,40,38,36,34,32,30,28,26,24,22,20,18,16,14,12,10,8,6,4,2};

	/**
	 * Built with the no-argument constructor during field initialisation, so it is bound to the
	 * activity's main looper. The worker threads below only post messages, and all view work runs
	 * here on the UI thread.
	 */
	private Handler handler = new Handler() {

		// Reloaded on every message 2000, so each arrival starts fresh animation instances.
		private Animation rubAnim;
		private Animation totopAnim;

		public void handleMessage(Message msg) {
			
			// Message 100 arrives about 500 ms after onCreate. The click starts a 500 ms first
			// half, and SwapViews then runs a 500 ms second half, so the flip takes about 1000 ms.
			// The 1500 ms wait below therefore lets it finish before message 2000 reveals the
			// panel.
			if(msg.what==100){
				
				button1.performClick();
				
				new Thread(){
					public void run() {
						try {
							sleep(1500);
							handler.sendEmptyMessage(2000);
						} catch (InterruptedException e) {
							// If the sleep is interrupted, message 2000 is never sent and the
							// bottom panel stays in its layout state.
							e.printStackTrace();
						}
					};
				}.start();
			}
			
			if(msg.what==2000){
				rub_bottom.setVisibility(View.VISIBLE);
				shareto.setVisibility(View.VISIBLE);
				 rubAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_rubinbottom);
				rub_bottom.startAnimation(rubAnim);

				maintotop.setVisibility(View.VISIBLE);
				// 加载动画
			   totopAnim = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.translate_totopshang);
				maintotop.startAnimation(totopAnim);
				// The listener is attached right after startAnimation but on the same UI-thread
				// pass, before any frame runs the animation, so onAnimationEnd is still delivered.
				totopAnim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						// INVISIBLE rather than GONE, so the arrow keeps its layout space after it
						// disappears.
						maintotop.setVisibility(View.INVISIBLE);
					}
				});
			}
		};

	};
	/**
	 * The two faces of the flip. mStartAnimView is the face currently showing, which the next
	 * applyRotation call turns away, and mContainer supplies the rotation centre and the thread
	 * that runs SwapViews.
	 */
	ImageView mImageView1 = null;
	ImageView mImageView2 = null;
	ImageView mStartAnimView = null;
	View mContainer = null;

	// The animation duration in milliseconds
	int mDuration = 500;
	// The depth along the Z axis (intially 0 which is the position in the XML
	// file
	float mDepthZ = 0.0f;
	// The index of the current view, alternating between the two images
	int mIndex = 0;


	// 广告
	private void AdmobMedaition1() {
		// Fills the ad frame. A cached ad is shown at once and loadAd refills the cache for a
		// later visit. With no cache, a new ad is requested, and the callback both caches it and
		// shows it.
		fl_rom_admob_mediation1 = (FrameLayout) findViewById(R.id.fl_rom_admob_mediation1);
		
		
		if (FBAdTool.getInstance().nativeAd_repaired!=null) {
			UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
					.inflate(R.layout.ad_app_install_result, null);
			AdUtil adUtil = new AdUtil();
			adUtil.populateUnifiedNativeAdView(FBAdTool.getInstance().nativeAd_repaired, adView);
			// Clears the frame first so that repeated calls leave exactly one ad view inside it.
			fl_rom_admob_mediation1.removeAllViews();

			// 下载成功后 将ad信息挂在到adview里
			fl_rom_admob_mediation1.addView(adView);
			fl_rom_admob_mediation1.setVisibility(View.VISIBLE);

			// 加载第二休息广告
			loadAd();
		} else {

			AdLoader.Builder builder = new AdLoader.Builder(OBS.getInstance(),
					"ca-app-pub-0000000000000000/0000000000").forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
						@Override
						public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
							// Cached before it is displayed, so a later call of AdmobMedaition1
							// takes the first branch and reuses this ad.
							FBAdTool.getInstance().nativeAd_repaired = unifiedNativeAd;

							UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
									.inflate(R.layout.ad_app_install_result, null);
							AdUtil adUtil = new AdUtil();
							adUtil.populateUnifiedNativeAdView(FBAdTool.getInstance().nativeAd_repaired, adView);
							fl_rom_admob_mediation1.removeAllViews();

							// 下载成功后 将ad信息挂在到adview里
							fl_rom_admob_mediation1.addView(adView);
							fl_rom_admob_mediation1.setVisibility(View.VISIBLE);
						}
					});

			// Every listener method is empty or only calls super, so a failed load changes nothing
			// and the frame keeps whatever visibility the layout gave it.
			AdLoader adLoader = builder.withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				/* This method is called when an ad opens an overlay that covers the screen.
                 This can be because an interstitial ad, which would cover the app, is being displayed.
                 */
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				/**
				 * Called when an ad is loaded.
				 */
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

			}).build();

			adLoader.loadAd(new AdRequest.Builder().build());
		}
	}

	private void InitYSgg1() {
		Log.e("wjjj","修复结果页面 广告");
		// Only logs and delegates; all ad loading happens in AdmobMedaition1.
		AdmobMedaition1();
	}
	/**
	 * Setup a new 3D rotation on the given view.
	 *
	 * @param v
	 *            the view to rotate
	 * @param start
	 *            the start angle
	 * @param end
	 *            the end angle
	 */
	private void applyRotation(View v, float start, float end) {
		// Find the center of image
		final float centerX = mCenterX;
		// The centre comes from mCenterX and mCenterY, which button1's listener sets just before
		// this call. A 720 x 400 container gives a centre of 360, 200.
		final float centerY = mCenterY;
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, mDepthZ, true);
		rotation.setDuration(mDuration);
		// Keeps the face at its end angle of 90 degrees, edge-on, until SwapViews hides it, so it
		// does not snap back to 0 in between.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// DisplayNextView starts the second half when this half ends, which chains the two halves
		// into one flip.
		rotation.setAnimationListener(new DisplayNextView());
		v.startAnimation(rotation);
	}
	/**
	 * Written only by button1's click listener as half the container's size, and read by both
	 * halves of the flip.
	 */
	float mCenterX = 0;
	float mCenterY = 0;

	/**
	 * Swaps the visible image and runs the second half of the rotation.
	 */
	private final class SwapViews implements Runnable {
		/**
		 * Hides both faces and then shows the one selected by the parity of mIndex. On the first
		 * flip mIndex goes from 0 to 1, so mImageView2 appears. On the second it goes to 2 and
		 * mImageView1 returns. The chosen face becomes mStartAnimView, so the next click rotates
		 * it away.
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

			// Turns the new face from -90 to 0 degrees, continuing from the edge-on angle where
			// the first half stopped. The first half passes true as the last argument, and this
			// half passes false.
			Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
					mCenterX, mCenterY, mDepthZ, false);
			rotation.setDuration(mDuration);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mStartAnimView.startAnimation(rotation);
		}
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting to the container defers the swap until after the current animation callback
			// returns, and runs it on the UI thread.
			mContainer.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Only refills FBAdTool's cache and shows nothing. A newly loaded ad replaces any ad already
	 * held there, and the next AdmobMedaition1 call displays it.
	 */
	private void loadAd() {
		AdLoader.Builder builder = new AdLoader.Builder(OBS.getInstance(),
				"ca-app-pub-0000000000000000/0000000000").forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
						FBAdTool.getInstance().nativeAd_repaired = unifiedNativeAd;
					}
				});

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Binds the layout's appinstall views to the content ad's asset slots and copies headline,
	 * body and call-to-action text. If the ad has no images, the main image view keeps the
	 * layout's drawable. A missing logo is hidden with INVISIBLE, so the layout does not shift.
	 */
	private void populateContentAdView(NativeContentAd nativeContentAd,
                                              NativeContentAdView adView) {
		ImageView logoView = adView.findViewById(R.id.appinstall_app_icon);
		ImageView imageView = adView.findViewById(R.id.appinstall_image);
		TextView headlineView = adView.findViewById(R.id.appinstall_headline);
		TextView bodyView = adView.findViewById(R.id.appinstall_body);
		RatingBar stats = (RatingBar) adView.findViewById(R.id.appinstall_stars);
		Button callToActionView = adView.findViewById(R.id.appinstall_call_to_action);

		adView.setNativeAd(nativeContentAd);
		adView.setHeadlineView(headlineView);
		adView.setBodyView(bodyView);
		adView.setCallToActionView(callToActionView);
		adView.setLogoView(logoView);
		adView.setImageView(imageView);

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((TextView) adView.getCallToActionView())
				.setText(nativeContentAd.getCallToAction());
		List<NativeAd.Image> images = nativeContentAd.getImages();

		if (images.size() > 0) {
			((ImageView) adView.getImageView())
					.setImageDrawable(images.get(0).getDrawable());
		}
		NativeAd.Image logo = nativeContentAd.getLogo();

		if (logo == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logo
                    .getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same binding for the app-install format, except that the icon slot takes ad.getIcon() and
	 * there is no logo handling.
	 */
	private void populateInstallAdView(NativeAppInstallAd ad,
                                       NativeAppInstallAdView adView) {
		ImageView logo_image = adView.findViewById(R.id.appinstall_app_icon);
		ImageView image = adView.findViewById(R.id.appinstall_image);
		TextView headline = adView.findViewById(R.id.appinstall_headline);
		TextView body = adView.findViewById(R.id.appinstall_body);
		RatingBar stats = (RatingBar) adView.findViewById(R.id.appinstall_stars);
		Button callToActionView = adView.findViewById(R.id.appinstall_call_to_action);

		ad.getVideoController();
		adView.setNativeAd(ad);
		adView.setHeadlineView(headline);
		adView.setImageView(image);
		adView.setBodyView(body);
		adView.setCallToActionView(callToActionView);
		adView.setIconView(logo_image);
		((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
		((TextView) adView.getBodyView()).setText(ad.getBody());

		((TextView) adView.getCallToActionView())
				.setText(ad.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon()
                .getDrawable());
		List<NativeAd.Image> images = ad.getImages();

		// Same guard as in populateContentAdView. The main image is set only when the ad
		// supplies at least one image.
		if (images.size() > 0) {
			((ImageView) adView.getImageView())
					.setImageDrawable(images.get(0).getDrawable());
		}
	}



	/**
	 * Must run before onCreate sets mStartAnimView, because mImageView1 is found here.
	 */
	public void initView() {
		shareto = (LImageButton) findViewById(R.id.repair_share);

		shareto.setOnClickListener(this);
		maintotop = (LImageButton) findViewById(R.id.mem_totop);
		rub_bottom = (LinearLayout) findViewById(R.id.rub_bottom);

		mImageView1 = (ImageView) findViewById(R.id.imageView1);
		mImageView2 = (ImageView) findViewById(R.id.imageView2);
		
		tvHealth = (TextView) findViewById(R.id.tv_health_1);
		tvWendu = (TextView) findViewById(R.id.tv_wendu_1);
		tvVoltage = (TextView) findViewById(R.id.tv_voltage_1);
		tvType = (TextView) findViewById(R.id.tv_type_1);
		tv_call_h=(TextView) findViewById(R.id.call_h_1);
		tv_call_m=(TextView) findViewById(R.id.call_m_1);
		tv_wifi_h=(TextView) findViewById(R.id.wifi_h_1);
		tv_wifi_m=(TextView) findViewById(R.id.wifi_m_1);
		tv_movies_h=(TextView) findViewById(R.id.movies_h_1);
		tv_movies_m=(TextView) findViewById(R.id.movies_m_1);
		rl_info=(LinearLayout) findViewById(R.id.ll_batteryinfo);
		rl_usage=(LinearLayout) findViewById(R.id.ll_usage_detail);
		rl_info.setOnClickListener(this);
		rl_usage.setOnClickListener(this);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state at once and fills the labels without waiting for a change. onDestroy
		// unregisters it.
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onBackPressed() {
		// Back opens MainActivity without the Repair tab request that the iv_back button sets, then
		// closes this screen.
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the share button and the battery-info row are handled here; any other view that is
		// routed to this listener reaches the default case.
		switch (v.getId()) {
		case R.id.repair_share://分享活动入口
			Intent share=new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, "Share");
			// The share text ends with a Play Store details link built from this app's package
			// name, as returned by Utils.getPackageName.
			share.putExtra(Intent.EXTRA_TEXT, "Use (AX Battery Saver) to repair the Battery health, Download Now......Free!!!\n"+ " http://play.google.com/store/apps/details?id="
					+ Utils.getPackageName(getApplicationContext()));
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(share,"Choose type"));
			break;
			

		case R.id.ll_batteryinfo:
			Intent info=new Intent(this,BatteryInfoActivity.class);
			// Opens the battery detail screen on top of this one; this activity stays in the back
			// stack.
			startActivity(info);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws, so this call
		// goes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengdian1);

		initView();
		// 广告
		InitYSgg1();

		// mContainer must be set before message 100 arrives, because the click it triggers reads
		// the container's size and posts SwapViews to it.
		mContainer = findViewById(R.id.container);
		mStartAnimView = mImageView1;
		iv_back = (LImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(RepairedActivity.this,MainActivity.class);
				// The flag is stored before MainActivity starts, so it is already saved when that
				// screen is created.
				DisplaySettings.setRepairRequested(RepairedActivity.this, true);
				startActivity(intent);
				RepairedActivity.this.finish();
			}
		});

		// 设置软件盘隐藏
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS only hides a keyboard that was not forced open explicitly.
		imm.hideSoftInputFromWindow(RepairedActivity.this.getWindow()
				.getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		
		button1 = (Button) findViewById(R.id.button1);
		findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// getWidth() and getHeight() are ints, so the division truncates before
						// the value widens to float: a width of 721 gives 360. Before layout both
						// sizes are 0, which puts the centre at the corner.
						mCenterX = mContainer.getWidth() / 2;
						mCenterY = mContainer.getHeight() / 2;
						applyRotation(mStartAnimView, 0, 90);
					}
				});


		// Sleeps off the UI thread so onCreate returns at once. If the sleep is interrupted,
		// message 100 is sent immediately.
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initView.
		unregisterReceiver(mBatInfoReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		//统计时长
		MobclickAgent.onPause(this);
		// Page timing is tracked under mPageName and paired with onPageStart in onResume, so every
		// visible period is reported as one page session.
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(mPageName);

	}

	/**
	 * Converts each battery broadcast into label text and passes the charge level to setDetails;
	 * intLevel and intScale hold the values from the most recent broadcast.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		private int intLevel;
		private int intScale;

		@SuppressLint("ResourceAsColor") @Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				intLevel = intent.getIntExtra("level", 0);
				intScale = intent.getIntExtra("scale", 100);
				int intVoltage=intent.getIntExtra("voltage", 0);
				int intWendu = intent.getIntExtra("temperature", 0);
				
				// The temperature extra is in tenths of a degree Celsius. For 312, temp is the
				// double nearest 31.2 and BigDecimal carries its long binary expansion, so
				// setScale(1, HALF_UP) reduces it to 31.2 before display.
				double temp = intWendu * 0.1;
				BigDecimal decimal = new BigDecimal(temp);
				decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP); // 保留1位小数，并四舍五入
				
				// Any health value not listed below, including the default when the extra is
				// missing, is shown as Unknown.
				int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);  
				String strHealth;  
				switch (health) {
				case BatteryManager.BATTERY_HEALTH_GOOD:
					strHealth="Good";
					break;
				case BatteryManager.BATTERY_HEALTH_OVERHEAT:
					strHealth="Over Heat";
					break;
				case BatteryManager.BATTERY_HEALTH_DEAD:
					strHealth="Dead";
					break;
				case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
					strHealth="Over Voltage";
					break;
				case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
					strHealth="Unspecified Failure";
					break;
				default:
					strHealth="Unknown";
					break;
				}
				String strTechnology= intent.getStringExtra("technology");
				
				//根据剩余电量  计算可用时间
				setDetails(intLevel);
				tvHealth.setText(strHealth);
				tvType.setText(strTechnology);
				// The voltage extra is shown unchanged, with an mV suffix.
				tvVoltage.setText(intVoltage+"mV");
				tvWendu.setText(decimal+"℃");
			}
		}
	};

	/**
	 * 根据剩余电量设置通话、WiFi、视频的可用时间
	 **/
	protected void setDetails(int intLevel) {
		
		
		// The thresholds are tested from lowest to highest in separate if blocks rather than
		// else-if. Every block the level meets overwrites the labels, so the highest threshold met
		// decides the text. Level 57 meets battery[21] = 56 but not battery[20] = 58, giving 06:01
		// call, 06:00 Wi-Fi and 05:05 movies. Levels 0 and 1 meet no threshold and leave the
		// labels unchanged.
		if (intLevel>=battery[48]) {
			tv_call_h.setText("00");
			tv_call_m.setText("12");
			tv_wifi_h.setText("00");
			tv_wifi_m.setText("10");
			tv_movies_h.setText("00");
			tv_movies_m.setText("05");
		}
		if (intLevel>=battery[47]) {
			tv_call_h.setText("00");
			tv_call_m.setText("24");
			tv_wifi_h.setText("00");
			tv_wifi_m.setText("27");
			tv_movies_h.setText("00");
			tv_movies_m.setText("11");
		}
		if (intLevel>=battery[46]) {
			tv_call_h.setText("00");
			tv_call_m.setText("35");
			tv_wifi_h.setText("00");
			tv_wifi_m.setText("32");
			tv_movies_h.setText("00");
			tv_movies_m.setText("13");
		}
		if (intLevel>=battery[45]) {
			tv_call_h.setText("00");
			tv_call_m.setText("45");
			tv_wifi_h.setText("00");
			tv_wifi_m.setText("44");
			tv_movies_h.setText("00");
			tv_movies_m.setText("14");
		}
		if (intLevel>=battery[44]) {
			tv_call_h.setText("01");
			tv_call_m.setText("00");
			tv_wifi_h.setText("01");
			tv_wifi_m.setText("00");
			tv_movies_h.setText("00");
			tv_movies_m.setText("32");
		}
		if (intLevel>=battery[43]) {
			tv_call_h.setText("01");
			tv_call_m.setText("08");
			tv_wifi_h.setText("01");
			tv_wifi_m.setText("11");
			tv_movies_h.setText("00");
			tv_movies_m.setText("44");
		}
		if (intLevel>=battery[42]) {
			tv_call_h.setText("01");
			tv_call_m.setText("16");
			tv_wifi_h.setText("01");
			tv_wifi_m.setText("27");
			tv_movies_h.setText("01");
			tv_movies_m.setText("01");
		}
		if (intLevel>=battery[41]) {
			tv_call_h.setText("01");
			tv_call_m.setText("28");
			tv_wifi_h.setText("01");
			tv_wifi_m.setText("31");
			tv_movies_h.setText("01");
			tv_movies_m.setText("09");
		}
		if (intLevel>=battery[40]) {
			tv_call_h.setText("01");
			tv_call_m.setText("46");
			tv_wifi_h.setText("01");
			tv_wifi_m.setText("43");
			tv_movies_h.setText("01");
			tv_movies_m.setText("21");
		}
		if (intLevel>=battery[39]) {
			tv_call_h.setText("02");
			tv_call_m.setText("00");
			tv_wifi_h.setText("02");
			tv_wifi_m.setText("00");
			tv_movies_h.setText("01");
			tv_movies_m.setText("30");
		}
		if (intLevel>=battery[38]) {
			tv_call_h.setText("02");
			tv_call_m.setText("07");
			tv_wifi_h.setText("02");
			tv_wifi_m.setText("13");
			tv_movies_h.setText("01");
			tv_movies_m.setText("45");
		}
		if (intLevel>=battery[37]) {
			tv_call_h.setText("02");
			tv_call_m.setText("11");
			tv_wifi_h.setText("02");
			tv_wifi_m.setText("25");
			tv_movies_h.setText("02");
			tv_movies_m.setText("05");
		}
		if (intLevel>=battery[36]) {
			tv_call_h.setText("02");
			tv_call_m.setText("23");
			tv_wifi_h.setText("02");
			tv_wifi_m.setText("44");
			tv_movies_h.setText("02");
			tv_movies_m.setText("14");
		}
		if (intLevel>=battery[35]) {
			tv_call_h.setText("03");
			tv_call_m.setText("01");
			tv_wifi_h.setText("03");
			tv_wifi_m.setText("01");
			tv_movies_h.setText("02");
			tv_movies_m.setText("35");
		}
		if (intLevel>=battery[34]) {
			tv_call_h.setText("03");
			tv_call_m.setText("12");
			tv_wifi_h.setText("03");
			tv_wifi_m.setText("11");
			tv_movies_h.setText("02");
			tv_movies_m.setText("49");
		}
		if (intLevel>=battery[33]) {
			tv_call_h.setText("03");
			tv_call_m.setText("17");
			tv_wifi_h.setText("03");
			tv_wifi_m.setText("22");
			tv_movies_h.setText("03");
			tv_movies_m.setText("00");
		}
		if (intLevel>=battery[32]) {
			tv_call_h.setText("03");
			tv_call_m.setText("28");
			tv_wifi_h.setText("03");
			tv_wifi_m.setText("31");
			tv_movies_h.setText("03");
			tv_movies_m.setText("05");
		}
		if (intLevel>=battery[31]) {
			tv_call_h.setText("03");
			tv_call_m.setText("34");
			tv_wifi_h.setText("03");
			tv_wifi_m.setText("42");
			tv_movies_h.setText("03");
			tv_movies_m.setText("14");
		}
		if (intLevel>=battery[30]) {
			tv_call_h.setText("04");
			tv_call_m.setText("01");
			tv_wifi_h.setText("04");
			tv_wifi_m.setText("03");
			tv_movies_h.setText("03");
			tv_movies_m.setText("30");
		}
		if (intLevel>=battery[29]) {
			tv_call_h.setText("04");
			tv_call_m.setText("10");
			tv_wifi_h.setText("04");
			tv_wifi_m.setText("07");
			tv_movies_h.setText("03");
			tv_movies_m.setText("50");
		}
		if (intLevel>=battery[28]) {
			tv_call_h.setText("04");
			tv_call_m.setText("14");
			tv_wifi_h.setText("04");
			tv_wifi_m.setText("10");
			tv_movies_h.setText("04");
			tv_movies_m.setText("00");
		}
		if (intLevel>=battery[27]) {
			tv_call_h.setText("04");
			tv_call_m.setText("21");
			tv_wifi_h.setText("04");
			tv_wifi_m.setText("28");
			tv_movies_h.setText("04");
			tv_movies_m.setText("08");
		}
		if (intLevel>=battery[26]) {
			tv_call_h.setText("04");
			tv_call_m.setText("38");
			tv_wifi_h.setText("04");
			tv_wifi_m.setText("41");
			tv_movies_h.setText("04");
			tv_movies_m.setText("21");
		}
		if (intLevel>=battery[25]) {
			tv_call_h.setText("05");
			tv_call_m.setText("02");
			tv_wifi_h.setText("05");
			tv_wifi_m.setText("00");
			tv_movies_h.setText("04");
			tv_movies_m.setText("41");
		}
		if (intLevel>=battery[24]) {
			tv_call_h.setText("05");
			tv_call_m.setText("11");
			tv_wifi_h.setText("05");
			tv_wifi_m.setText("11");
			tv_movies_h.setText("04");
			tv_movies_m.setText("51");
		}
		if (intLevel>=battery[23]) {
			tv_call_h.setText("05");
			tv_call_m.setText("24");
			tv_wifi_h.setText("05");
			tv_wifi_m.setText("31");
			tv_movies_h.setText("04");
			tv_movies_m.setText("55");
		}
		if (intLevel>=battery[22]) {
			tv_call_h.setText("05");
			tv_call_m.setText("44");
			tv_wifi_h.setText("05");
			tv_wifi_m.setText("41");
			tv_movies_h.setText("05");
			tv_movies_m.setText("03");
		}
		if (intLevel>=battery[21]) {
			tv_call_h.setText("06");
			tv_call_m.setText("01");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("00");
			tv_movies_h.setText("05");
			tv_movies_m.setText("05");
		}
		if (intLevel>=battery[20]) {
			tv_call_h.setText("06");
			tv_call_m.setText("12");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("04");
			tv_movies_h.setText("05");
			tv_movies_m.setText("10");
		}
		if (intLevel>=battery[19]) {
			tv_call_h.setText("06");
			tv_call_m.setText("16");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("12");
			tv_movies_h.setText("05");
			tv_movies_m.setText("17");
		}
		if (intLevel>=battery[18]) {
			tv_call_h.setText("06");
			tv_call_m.setText("21");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("24");
			tv_movies_h.setText("05");
			tv_movies_m.setText("20");
		}
		if (intLevel>=battery[17]) {
			tv_call_h.setText("06");
			tv_call_m.setText("30");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("30");
			tv_movies_h.setText("05");
			tv_movies_m.setText("30");
		}
		if (intLevel>=battery[16]) {
			tv_call_h.setText("06");
			tv_call_m.setText("36");
			tv_wifi_h.setText("06");
			tv_wifi_m.setText("32");
			tv_movies_h.setText("06");
			tv_movies_m.setText("00");
		}
		if (intLevel>=battery[15]) {
			tv_call_h.setText("06");
			tv_call_m.setText("38");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("05");
			tv_movies_h.setText("06");
			tv_movies_m.setText("12");
		}
		if (intLevel>=battery[14]) {
			tv_call_h.setText("07");
			tv_call_m.setText("00");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("14");
			tv_movies_h.setText("06");
			tv_movies_m.setText("16");
		}
		if (intLevel>=battery[13]) {
			tv_call_h.setText("07");
			tv_call_m.setText("11");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("22");
			tv_movies_h.setText("06");
			tv_movies_m.setText("22");
		}
		if (intLevel>=battery[12]) {
			tv_call_h.setText("07");
			tv_call_m.setText("15");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("32");
			tv_movies_h.setText("06");
			tv_movies_m.setText("24");
		}
		if (intLevel>=battery[11]) {
			tv_call_h.setText("07");
			tv_call_m.setText("31");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("41");
			tv_movies_h.setText("06");
			tv_movies_m.setText("30");
		}
		if (intLevel>=battery[10]) {
			tv_call_h.setText("07");
			tv_call_m.setText("42");
			tv_wifi_h.setText("07");
			tv_wifi_m.setText("50");
			tv_movies_h.setText("06");
			tv_movies_m.setText("37");
		}
		if (intLevel>=battery[9]) {
			tv_call_h.setText("07");
			tv_call_m.setText("46");
			tv_wifi_h.setText("08");
			tv_wifi_m.setText("09");
			tv_movies_h.setText("06");
			tv_movies_m.setText("41");
		}
		if (intLevel>=battery[8]) {
			tv_call_h.setText("07");
			tv_call_m.setText("55");
			tv_wifi_h.setText("08");
			tv_wifi_m.setText("20");
			tv_movies_h.setText("06");
			tv_movies_m.setText("47");
		}
		if (intLevel>=battery[7]) {
			tv_call_h.setText("07");
			tv_call_m.setText("58");
			tv_wifi_h.setText("08");
			tv_wifi_m.setText("29");
			tv_movies_h.setText("06");
			tv_movies_m.setText("51");
		}
		if (intLevel>=battery[6]) {
			tv_call_h.setText("08");
			tv_call_m.setText("01");
			tv_wifi_h.setText("08");
			tv_wifi_m.setText("40");
			tv_movies_h.setText("06");
			tv_movies_m.setText("53");
		}
		if (intLevel>=battery[5]) {
			tv_call_h.setText("08");
			tv_call_m.setText("06");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("00");
			tv_movies_h.setText("07");
			tv_movies_m.setText("00");
		}
		if (intLevel>=battery[4]) {
			tv_call_h.setText("08");
			tv_call_m.setText("10");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("10");
			tv_movies_h.setText("07");
			tv_movies_m.setText("07");
		}
		if (intLevel>=battery[3]) {
			tv_call_h.setText("08");
			tv_call_m.setText("17");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("14");
			tv_movies_h.setText("07");
			tv_movies_m.setText("12");
		}
		if (intLevel>=battery[2]) {
			tv_call_h.setText("08");
			tv_call_m.setText("24");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("25");
			tv_movies_h.setText("07");
			tv_movies_m.setText("24");
		}
		if (intLevel>=battery[1]) {
			tv_call_h.setText("08");
			tv_call_m.setText("29");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("41");
			tv_movies_h.setText("07");
			tv_movies_m.setText("30");
		}
		// battery[0] is 98, so both 98 and 100 end here with the largest estimates: 08:32 call,
		// 09:55 Wi-Fi and 07:34 movies.
		if (intLevel>=battery[0]) {
			tv_call_h.setText("08");
			tv_call_m.setText("32");
			tv_wifi_h.setText("09");
			tv_wifi_m.setText("55");
			tv_movies_h.setText("07");
			tv_movies_m.setText("34");
		}
	}
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private String mPageName="RepairedActivity";
}
