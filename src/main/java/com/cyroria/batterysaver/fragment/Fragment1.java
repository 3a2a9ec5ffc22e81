/*
 * Shows one fixed page inflated from a layout and reports its visits to Umeng analytics, starting
 * the page record on resume and ending it on pause.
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

public class Fragment1 extends Fragment {
	private String mPageName = "Fragment1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means layout parameters on the layout's root element are not applied when
		// inflating.
		View view = inflater.inflate(R.layout.learnfg1, null);

		TextView tv = (TextView) view.findViewById(R.id.tv_turn);
		return view;
	}

	@Override
	public void onPause() {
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
