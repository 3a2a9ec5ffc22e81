/*
 * Inflates a single static layout as its view and wraps each visible period in Umeng session and
 * page calls.
 */
package com.cyroria.batterysaver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.umeng.analytics.MobclickAgent;

public class Fragment2 extends Fragment {
	/**
	 * Page key passed to both onPageStart and onPageEnd, so the two calls pair up under one name.
	 */
	private String mPageName = "Fragment2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.learnfg2, null);

		TextView tv = (TextView) view.findViewById(R.id.tv_use);
		return view;
	}

	@Override
	public void onPause() {
		// Both analytics calls run before super.onPause, matching the order used in onResume.
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart(mPageName);
		super.onResume();
	}

}
