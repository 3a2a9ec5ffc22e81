/*
 * Shows a fixed completion layout with a back button that finishes the activity. onResume and
 * onPause report the page to MobclickAgent.
 */
package com.cyroria.batterysaver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cyroria.batterysaver.R;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

public class RepariWanCheng extends Activity {
	private LImageButton iv_back;
	private String mPageName = "RepariWanCheng";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, which is where Android
		// requires window features to be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_save_power_wancheng);
		initView();

	}

	private void initView() {
		iv_back = (LImageButton) findViewById(R.id.iv_back11);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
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
