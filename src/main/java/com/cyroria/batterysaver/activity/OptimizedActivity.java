/*
 * Shows a result screen whose hour and minute texts come from the "h" and "m" string extras of the
 * launching intent. A back button closes it, and onResume and onPause report the page to
 * MobclickAgent.
 */
package com.cyroria.batterysaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

public class OptimizedActivity extends Activity{
private Intent intent;
private LImageButton iv_back;
private TextView minuteView;
private TextView hourView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_optimized);
		intent = getIntent();
		initView();
	}
	private void initView()
	{
		hourView = (TextView) findViewById(R.id.tv_time_h1);
		minuteView = (TextView) findViewById(R.id.tv_time_m1);
		// An absent extra gives null, which TextView shows as empty text.
		hourView.setText(intent.getStringExtra("h"));
		minuteView.setText(intent.getStringExtra("m"));
		
		iv_back = (LImageButton) findViewById(R.id.iv_back111);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	private String mPageName = "OptimizedActivity";
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with onResume, using the same page name so the page start and end match.
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(mPageName);
	}

}
