/*
 * Shows the apps that used the most energy, each with its share of the total. setData clears the
 * shown rows and starts a thread that reads estimates from the CounterService fetched in
 * onCreateView. The thread turns them into Bean rows and posts them to the handler as message 500.
 * The handler fills or refills the adapter, or waits and polls again when nothing came back. Each
 * onResume starts a new load.
 */
package com.cyroria.batterysaver.fragment;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.adapter.RankListAdapter;
import com.cyroria.batterysaver.application.OBS;
import com.cyroria.batterysaver.entity.Bean;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.brilazo.obs.andriod.batterystats2.util.UidInfo;
import vn.brilazo.obs.andriod.batterystats2.service.CounterService;
import vn.brilazo.obs.andriod.batterystats2.service.PowerEstimate;

public class RankFragment1 extends Fragment {
	protected RankListAdapter adapter;
	private ListView listView;
	private List<Bean> list = new ArrayList<Bean>();
	private RelativeLayout rl_show_info;
	private LinearLayout ll_pro;
	private CounterService mCounterService;
	private Button button;
	/**
	 * Measured in percent, so apps below one tenth of a percent of the total are left out.
	 */
	private static final double HIDE_UID_THRESHOLD = .1;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// If nothing was collected, setData runs again a few seconds later (message 501), so an
			// empty result keeps polling the service at that pace until something comes back; a new
			// wait replaces a pending one, so polls started by several onResume calls merge. There
			// is no break after the non-empty branch, so it falls through to default.
			case 501:
				setData();
				return;
			case 500:
				// The posted list replaces the field, so the next setData clears this batch.
				list = (List<Bean>) msg.obj;
				if (list.size() == 0) {
					removeMessages(501);
					sendEmptyMessageDelayed(501, 3000);
					return;
				} else {
					rl_show_info.setVisibility(View.GONE);
					ll_pro.setVisibility(View.GONE);
					// The adapter is built once with the application context, and later loads swap
					// its rows; the spinner and info panel hide once rows exist.
					if (adapter == null) {
						adapter = new RankListAdapter(OBS.getInstance());
						adapter.addData(list);
						listView.setAdapter(adapter);
					} else {
						adapter.deleteData();
						adapter.addData(list);
						adapter.notifyDataSetChanged();
					}
				}
			default:
				break;
			}
		};
	};
	private String mPageName = "RankFragment1";

	private void initView(View root) {
		listView = (ListView) root.findViewById(R.id.listview);
		rl_show_info = (RelativeLayout) root.findViewById(R.id.rl_show_info);
		ll_pro = (LinearLayout) root.findViewById(R.id.ll_rank_probar);
	}

	private void setData() {

		// Clearing first empties the screen while the new load runs in the background.
		if (list.size() != 0) {
			list.removeAll(list);
			if (adapter != null) {
				adapter.deleteData();
				adapter.notifyDataSetChanged();
			}
		}

		// Reading and deserialising the stats happens off the main thread. Each load fills its own
		// list and hands it to the handler through message 500 once the work ends, even if it
		// failed, so loads started by several onResume calls do not mix their rows.
		final List<Bean> found = new ArrayList<Bean>();
		new Thread() {
			public void run() {
				try {
					int flags = 0;

					flags |= mCounterService.getStateFlags();

					byte[] buf = mCounterService.getStatsData(3, flags);

					// A null buffer leaves found empty, and the handler answers that with a retry.
					if (buf != null) {
						ObjectInputStream ois = new ObjectInputStream(
								new ByteArrayInputStream(buf));

						PowerEstimate[] power_estimates = (PowerEstimate[]) ois.readObject();

						// Only entries with a real uid (not -1) take their raw value as joules and
						// count toward the total; raw values 30 and 10, for example, give a total
						// of 40, then 75 and 25 percent.
						double total_joules = 0;
						for (PowerEstimate power_estimate : power_estimates) {
							if (power_estimate.uid != -1) {
								power_estimate.value = power_estimate.rawValue;
								power_estimate.unit = "J";
								total_joules += power_estimate.value;
							}
						}

						// A zero total becomes 1 so the division below stays finite.
						if (total_joules == 0.0) {
							total_joules = 1.0;
						}

						for (PowerEstimate power_estimate : power_estimates) {
							power_estimate.percent = power_estimate.value
									/ total_joules * 100;
						}

						// Sorts by PowerEstimate's own compareTo, which sets the row order shown
						// in the list.
						Arrays.sort(power_estimates);

						for (PowerEstimate power_estimate : power_estimates) {
							double power_percentage = power_estimate.percent;

							if (power_estimate.uid == -1)
								continue;
							if (power_percentage < HIDE_UID_THRESHOLD)
								continue;
							// getActivity() is read on this worker thread; if the fragment has
							// detached, the exception ends the loop and the rows gathered so far
							// are still posted.
							PackageManager pm = getActivity().getPackageManager();
							UidInfo uid_info = UidInfo.getInstance();

							String appName = uid_info.getAppName(
									power_estimate.uid, pm);
							String packagebName = uid_info.getPackageName(
									power_estimate.uid, pm);
							// Rows whose app name matches one of these strings, including this
							// app's own name, are dropped.
							if (appName.contains("Google") || appName.equals(getString(R.string.app_name)) || appName.equals("AIO Cleaner"))
								continue;
							String id = uid_info.getPackageName(
									power_estimate.uid, pm);
							Drawable icon = uid_info.getIcon(
									power_estimate.uid, pm);
							Bean bean = new Bean();

							bean.setPackagebname(packagebName);
							bean.setAppname(appName);
							bean.setDrawable(icon);
							bean.setAppId(id);
							bean.setPercent(power_percentage);
							found.add(bean);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(500, found).sendToTarget();

			};
		}.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The service must be set here, before onResume calls setData later in the lifecycle.
		mCounterService = OBS.getInstance().getCounterService();
		View root = inflater.inflate(R.layout.fragment_rank, null);

		initView(root);

		return root;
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
		setData();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart(mPageName);
	}
}
