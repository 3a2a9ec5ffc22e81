/*
 * Shows four fixed pages, Fragment1 to Fragment4, in a swipeable ViewPager. Both tv_back and
 * iv_back close the screen, and onResume and onPause report the page to analytics.
 */
package com.cyroria.batterysaver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.fragment.Fragment1;
import com.cyroria.batterysaver.fragment.Fragment2;
import com.cyroria.batterysaver.fragment.Fragment3;
import com.cyroria.batterysaver.fragment.Fragment4;
import com.garnorio.material.widget.LButton;
import com.umeng.analytics.MobclickAgent;

public class LeanMore extends FragmentActivity {
	private LButton tv_back;
	private ViewPager vp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learnmore);

		vp = (ViewPager) findViewById(R.id.vp);
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		this.tv_back = (LButton) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The FragmentPagerAdapter keeps fragments it has already created in the fragment manager.
		// getItem is asked only for a page that has no fragment yet.
		Myadapter adapter = new Myadapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
	}

	class Myadapter extends FragmentPagerAdapter {

		public Myadapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			// Positions 0 to 3 each map to one fragment in getItem, and this count keeps the pager
			// from asking for any other position.
			return 4;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Log.e("tag", "position=" + position);
			if (position == 0) {
				fragment = new Fragment1();
			} else if (position == 1) {
				fragment = new Fragment2();
			} else if (position == 2) {
				fragment = new Fragment3();
			} else if (position == 3) {
				fragment = new Fragment4();
			}
			return fragment;
		}

	}

	/**
	 * Name sent to the analytics page start and end calls.
	 */
	private String mPageName = "LeanMoreActivity";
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
