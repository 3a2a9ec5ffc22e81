/*
 * Hosts ModeTabFragment as the single page of a ViewPager built on the activity_rank layout, with
 * analytics page tracking in onResume and onPause.
 */
package com.cyroria.batterysaver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.fragment.ModeTabFragment;
import com.umeng.analytics.MobclickAgent;

public class ModeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		ViewPager vp=(ViewPager) findViewById(R.id.vp);
		vp.setAdapter(new MyAdapter(this.getSupportFragmentManager()));
	}

	
	class MyAdapter extends FragmentPagerAdapter{
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// One page, so getItem is only asked for position 0.
			return 1;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment=null;
			if(position==0){
				fragment=new ModeTabFragment();
			}
			return fragment;
		}		
	}
	private String mPageName = "ModeActivity";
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
