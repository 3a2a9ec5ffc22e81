/*
 * Hosts a one-page ViewPager whose only page is an OptimizeFragment. The back key closes the
 * activity, and onResume and onPause report the page to MobclickAgent.
 */
package com.cyroria.batterysaver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Window;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.fragment.OptimizeFragment;
import com.umeng.analytics.MobclickAgent;

public class RepairActivity extends FragmentActivity {
       private String mPageName = "RepairActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair);
		ViewPager vp = (ViewPager) findViewById(R.id.vp_repair);
		MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
		vp.setAdapter(myAdapter);

	}

	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Only position 0 is requested, since getCount returns 1; any other position would get
			// null.
			if (position == 0) {
				return new OptimizeFragment();
			}
			
			return null;
		}

		@Override
		public int getCount() {

			return 1;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity here, but the event still goes on to super, and
		// super's result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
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
