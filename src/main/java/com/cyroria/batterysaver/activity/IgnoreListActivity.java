/*
 * Shows the package names stored through IgnoreListDBDao as a list of app icons and labels, each
 * row with a remove button. onCreate builds the views and then calls initData, whose worker thread
 * hands a fresh list to the handler; the handler swaps it into ignorelists, toggles the
 * empty-state text, updates the count and creates or refreshes the adapter. Removing a row deletes
 * it through the dao and reloads the whole list, and a broadcast with the registered action also
 * triggers a reload. The receiver is registered in initView and unregistered in onDestroy.
 */
package com.cyroria.batterysaver.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.dao.IgnoreListDBDao;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IgnoreListActivity extends Activity implements View.OnClickListener {

	private LImageButton iv_back;
	private LImageButton iv_add;
	private PackageManager pManager;
	/**
	 * Read directly by the adapter and replaced as a whole by the handler on the main thread; it
	 * starts empty, so getCount is 0 until the first load arrives.
	 */
	private List<String> ignorelists = new ArrayList<String>();
	private ListView listView;
	protected MyAdapter adapter;
	private IgnoreListDBDao dao;
	private TextView count;
	private RelativeLayout rl;
	private TextView info;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 970 is the only message sent; it carries each background reload of the list.
			case 970:
				ignorelists = (List<String>) msg.obj;
				// An empty list hides the list container rl and shows the info text in its place.
				if (ignorelists.size() == 0) {
					rl.setVisibility(View.GONE);
					info.setVisibility(View.VISIBLE);
				} else {
					rl.setVisibility(View.VISIBLE);
					info.setVisibility(View.GONE);
				}
				
				count.setText(String.valueOf(ignorelists.size()));
				// The adapter is created on the first message only, so the ListView gets one once
				// data exists; later reloads just notify it.
				if (adapter == null) {
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
				} else
					adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Reads the database off the main thread, then posts the whole list with 970, which swaps it in
	 * on the main thread and refreshes the views.
	 */
	private void initData() {
		new Thread() {
			public void run() {
				List<String> loaded = dao.findAll();
				// Rows show in reverse of the dao's order: if findAll returns [a, b, c], the list
				// shows c, b, a.
				Collections.reverse(loaded);
				handler.obtainMessage(970, loaded).sendToTarget();
			}
		}.start();
	}

	private void initView() {
		pManager = this.getPackageManager();

		iv_back = (LImageButton) findViewById(R.id.iv_ignore_back);
		iv_add = (LImageButton) findViewById(R.id.iv_add_ignore_list);
		listView = (ListView) findViewById(R.id.lv_ignore_list);
		count = (TextView) findViewById(R.id.tv_ignore_list_count);
		info=(TextView) findViewById(R.id.tv_info);
		rl=(RelativeLayout) findViewById(R.id.rl_list);
		// The dao has to exist before initData starts its thread, which is why onCreate calls
		// initView first.
		dao = new IgnoreListDBDao(this);
		
		iv_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		// Any broadcast with this action reloads the list; the matching unregister is in
		// onDestroy.
		registerReceiver(mReceiver, new IntentFilter("com.aioapp.yaohao.ignore"));
	}

	@Override
	public void onClick(View v) {
		// Opening the add screen leaves this activity underneath; onResume does not reload, so the
		// list changes only on a removal or the broadcast.
		switch (v.getId()) {
		case R.id.iv_add_ignore_list:
			startActivity(new Intent(IgnoreListActivity.this, IgnoreAddListActivity.class));
			break;
		case R.id.iv_ignore_back:
			IgnoreListActivity.this.finish();
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ignorelists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ApplicationInfo appInfo = null;
			ViewHolder viewHolder = null;
			// A new row is inflated only when there is no recycled view or it is not a
			// RelativeLayout. The button listener is attached once per inflated row, so it reads
			// the row position from the button tag at click time rather than capturing position.
			if (convertView == null || !(convertView instanceof RelativeLayout)) {
				convertView = View.inflate(IgnoreListActivity.this, R.layout.ignore_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_app_icon = (ImageView) convertView.findViewById(R.id.im_ignore_item);
				viewHolder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_ignore_item);
				viewHolder.bton = (Button) convertView.findViewById(R.id.bt_ignore_item);
				viewHolder.bton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 删除操作
						int clicked = (Integer) v.getTag();
						// The tag can be stale after the list shrinks; with 2 items and a tag of
						// 2, nothing is deleted.
						if (ignorelists.size() > clicked) {
							dao.delete(ignorelists.get(clicked));
							synchronized (IgnoreListActivity.this) {
								// The list is not edited in place: the row is removed in the
								// database, then everything is reloaded and replaced by the
								// handler.
								initData();
							}
						}
					}
				});
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			// the row's current position, read by the remove button
			viewHolder.bton.setTag(position);
			// Rows are filled only while the position is inside the current list.
			if (position < ignorelists.size()) {
				try {
					viewHolder.iv_app_icon.setImageDrawable(pManager.getApplicationIcon(ignorelists.get(position)));
					appInfo = pManager.getApplicationInfo(ignorelists.get(position), 0);
					viewHolder.tv_app_name.setText(pManager.getApplicationLabel(appInfo));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					// An app no longer installed shows its package name, not a recycled row's app.
					viewHolder.iv_app_icon.setImageDrawable(null);
					viewHolder.tv_app_name.setText(ignorelists.get(position));
				}
				viewHolder.bton.setText(getResources().getString(R.string.remove));
				viewHolder.bton.setTextSize(14);
			}
			return convertView;
		}

	}

	static class ViewHolder {
		ImageView iv_app_icon;
		TextView tv_app_name;
		Button bton;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (IgnoreListActivity.this) {
				initData();
			}
		}
	};
	/**
	 * Name reported to the analytics page start and end calls in onResume and onPause.
	 */
	private String mPageName = "IgnoreListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ignore_list);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here matches the registerReceiver call in initView, so no reload is
		// triggered once the activity is gone.
		this.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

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
