/*
 * Displays one static layout and records each time it is visible as a named Umeng page, opened in
 * onResume and closed in onPause.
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

public class Fragment3 extends Fragment {
	private String mPageName = "Fragment3";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.learnfg3, null);

		TextView tv = (TextView) view.findViewById(R.id.tv_reduce);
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
		// These calls open the timing that the onPause calls close; removing either side leaves
		// the page record unbalanced.
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart(mPageName);
		super.onResume();
	}

}
