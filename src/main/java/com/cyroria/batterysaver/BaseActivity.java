/*
 * Base activity that hides the title bar, keeps itself in mContext, and reports each resume and
 * pause to MobclickAgent under the page name "BaseActivity".
 */
package com.cyroria.batterysaver;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
	/**
	 * 上下文环境
	 */
	protected Context mContext;
	private boolean mCalled =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BaseActivity");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BaseActivity");
	}

	/**
	 * Only the first call per instance reaches the framework, because mCalled then stays true, so
	 * any later orientation request is dropped.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if(!mCalled){
			super.setRequestedOrientation(requestedOrientation);
		    mCalled  = true;
		}
	}
}
