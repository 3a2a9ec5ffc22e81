/*
 * Runs a timed three-stage optimize screen on top of a battery-health figure kept in
 * DisplaySettings. onCreateView picks the health number at random in optimize() and updates the
 * stored flags, then builds one Timer with three one-shot tasks. onResume starts stage one and
 * schedules the first task. Each task posts a message to the handler, and each message ends one
 * stage and schedules the next task, so the stages run 100, 200, 300 in that order. If the screen
 * pauses before stage 300 shows the finish button, onPause rolls the stored flags back by reading
 * the health number off the screen.
 */
package com.cyroria.batterysaver.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.RepairedActivity;
import com.common.prefs.DisplaySettings;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class OptimizeFragment extends Fragment {
	private TextView currentPro, lpOK, vrOK, bcOK, health;
	private TimerTask timerTask1, timerTask2, timerTask3;
	private Timer timer;
	private Button bt_finish;
	private ImageView imVR, imLP, imBC;

	private Animation animation;

	boolean flag = true;

	/**
	 * Bound to the looper of the thread that creates the fragment, so the timer threads reach the
	 * views only through these messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:// 第一步完成
				imLP.clearAnimation();
				imLP.setVisibility(View.GONE);
				lpOK.setVisibility(View.VISIBLE);
				lpOK.setText(getActivity().getResources().getString(
						R.string.wancheng_name));

				// 加载第二步
				imVR.setVisibility(View.VISIBLE);
				imVR.startAnimation(animation);
				currentPro.setText(getActivity().getResources().getString(
						R.string.wenya_name));
				vrOK.setVisibility(View.VISIBLE);
				vrOK.setText(getActivity().getResources().getString(
						R.string.zhengzaiyouhua));
				// Stage two lasts 5000 ms and stage three 4000 ms, so with the 3000 ms stage one
				// the finish button appears about 12 s after onResume.
				timer.schedule(timerTask2, 5000);
				break;
			case 200:
				imVR.clearAnimation();
				imVR.setVisibility(View.GONE);
				vrOK.setVisibility(View.VISIBLE);
				vrOK.setText(getActivity().getResources().getString(
						R.string.wancheng_name));
				currentPro.setText(getActivity().getResources().getString(
						R.string.lengque_name));
				imBC.setVisibility(View.VISIBLE);
				imBC.startAnimation(animation);
				bcOK.setVisibility(View.VISIBLE);
				bcOK.setText(getActivity().getResources().getString(
						R.string.zhengzaiyouhua));
				timer.schedule(timerTask3, 4000);
				break;
			case 300:
				imBC.clearAnimation();
				imBC.setVisibility(View.GONE);
				bcOK.setVisibility(View.VISIBLE);
				bcOK.setText(getActivity().getResources().getString(
						R.string.wancheng_name));
				currentPro.setText(getActivity().getResources().getString(
						R.string.wancheng_name));
				// Shows 100 on screen only; the stored flags were already set in optimize(), and
				// onPause leaves them alone once the finish button is visible.
				health.setText(String.valueOf(100));
				bt_finish.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	private String mPageName = "OptimizeFragment";

	private void initView(View root) {

		currentPro = (TextView) root.findViewById(R.id.tv_repair_current);
		lpOK = (TextView) root.findViewById(R.id.tv_lp_ok);
		vrOK = (TextView) root.findViewById(R.id.tv_vr_ok);
		bcOK = (TextView) root.findViewById(R.id.tv_bc_ok);
		health = (TextView) root.findViewById(R.id.tv_health);
		imLP = (ImageView) root.findViewById(R.id.im_lp1);
		imVR = (ImageView) root.findViewById(R.id.vr1);
		imBC = (ImageView) root.findViewById(R.id.bc1);
		animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.loading1);

		bt_finish = (Button) root.findViewById(R.id.bt_finish);
		bt_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						RepairedActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
	}

	private void optimize() {

		// nextInt(10) gives an index of 0 to 9, so the bad band shows 50 to 59 and its last slot
		// (60) is never picked; for example, index 3 gives 53. The bad flag is then cleared and a
		// three-day best window opened from now.
		if (DisplaySettings.isBatteryBad(getActivity())) {
			int number[] = new int[11];
			for (int i = 0; i < number.length; i++) {
				number[i] = i + 50;
			}
			String temp = String.valueOf(number[new Random().nextInt(10)]);
			health.setText(temp);
			DisplaySettings.setBatteryBad(getActivity(), false);
			DisplaySettings.setBestUntil(
					getActivity(),
					System.currentTimeMillis()
							+ DateUtils.DAY_IN_MILLIS * 3);
		} else {
			if (System.currentTimeMillis() < DisplaySettings
					.getBestUntil(getActivity())) {
				// Inside a live best window the current end is copied to lastBestUntil and the
				// figure comes from 90 to 99; the window itself is not extended.
				DisplaySettings.setLastBestUntil(getActivity(),
						DisplaySettings.getBestUntil(getActivity()));
				int number[] = new int[10];
				for (int i = 0; i < number.length; i++) {
					number[i] = i + 90;
				}
				String value = String
						.valueOf(number[new Random().nextInt(10)]);
				health.setText(value);
			} else {
				// Outside the window the figure is 80 to 89 and a new three-day window starts,
				// with lastBestUntil left as it was, which onPause uses to undo this branch.
				int number[] = new int[11];
				for (int i = 0; i < number.length; i++) {
					number[i] = i + 80;
				}
				String value = String
						.valueOf(number[new Random().nextInt(10)]);
				health.setText(value);
				DisplaySettings.setBestUntil(
						getActivity(),
						System.currentTimeMillis()
								+ DateUtils.DAY_IN_MILLIS * 3);
			}
		}

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.optimize_fragment, null);

		initView(root);
		optimize();
		// A TimerTask can be scheduled only once and a cancelled Timer accepts no more tasks, so
		// these objects serve a single pass; onPause finishes the activity, which ends that pass.
		timer = new Timer();
		timerTask1 = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(100);
			}
		};

		timerTask2 = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(200);
			}
		};

		timerTask3 = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(300);
			}
		};

		return root;
	}

	@Override
	public void onPause() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		if (timerTask1 != null) {
			timerTask1.cancel();
		}
		if (timerTask2 != null) {
			timerTask2.cancel();
		}
		if (timerTask3 != null) {
			timerTask3.cancel();
		}


		// A hidden finish button means stage 300 never ran, so the pass is undone. The repair
		// cooldown is cleared so the repair button opens a new pass at once, and the health text
		// shows which optimize() branch ran.
		if (bt_finish.getVisibility() != View.VISIBLE) {

			DisplaySettings.setRepairCooldownEnd(getActivity(), 0);

			// 50 to 60 covers the bad band, so the bad flag returns and the best window is closed.
			if (Integer.valueOf(health.getText().toString()) >= 50
					&& Integer.valueOf(health.getText().toString()) <= 60) {
				DisplaySettings.setBatteryBad(getActivity(), true);
				DisplaySettings.setBestUntil(getActivity(), 0);
			}

			// 80 to 90 covers the good band and a 90 from the best band; the window end is put
			// back to lastBestUntil, which in the best band equals the current end, so nothing
			// changes there.
			if (Integer.valueOf(health.getText().toString()) >= 80
					&& Integer.valueOf(health.getText().toString()) <= 90) {
				DisplaySettings.setBestUntil(getActivity(),
								DisplaySettings
								.getLastBestUntil(getActivity()));
			}
		}
		getActivity().finish();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart(mPageName);
		try {
			currentPro.setText(getActivity().getResources().getString(
					R.string.loudianbaohu_name));
			imLP.startAnimation(animation);
			imVR.setVisibility(View.GONE);
			imBC.setVisibility(View.GONE);
			lpOK.setVisibility(View.VISIBLE);
			lpOK.setText(getActivity().getResources().getString(
					R.string.zhengzaiyouhua));
			// Stage one lasts 3000 ms before message 100 arrives.
			timer.schedule(timerTask1, 3000);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
}
