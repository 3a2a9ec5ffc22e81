/*
 * Hosts a one-page ViewPager whose only page is a ConsumptionFragment. It also publishes the
 * latest instance and the application context in static fields. The adapter creates the fragment
 * when the pager asks for position 0. onResume and onPause report the page to MobclickAgent.
 */
package com.cyroria.batterysaver.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.fragment.ConsumptionFragment;
import com.umeng.analytics.MobclickAgent;

public class RanklistActivity1 extends FragmentActivity {

    /**
     * These statics point to the latest created instance and its application context; each
     * onCreate overwrites them, and the instance is dropped when it is destroyed.
     */
    public static RanklistActivity1 currentInstance;
       public static Context appContext;
       private String mPageName = "RanklistActivity1";
    
    @Override
        protected void onCreate(Bundle savedInstanceState) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_rank);
            // The application context outlives this activity, so holding it in a static does not
            // keep the activity alive.
            appContext = getApplicationContext();
        currentInstance = this;
            ViewPager vp = (ViewPager) findViewById(R.id.vp);
            MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
            vp.setAdapter(myAdapter);
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static is cleared only when it still points here, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

          class MyAdapter extends FragmentPagerAdapter {

        /**
         * Holds the fragment last returned for position 0.
         */
        private ConsumptionFragment consumptionFragment;

        public MyAdapter(FragmentManager fm) {

                super(fm);
            }
            
            @Override
            public Fragment getItem(int position) {

        // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
        // that position yet. Because getCount returns 1, only position 0 is asked for. Any other
        // position would get the stored fragment, which is null before the first call.
        if (position == 0) {
        consumptionFragment = new ConsumptionFragment();
        }
        return consumptionFragment;
            }

            @Override
            public int getCount() {

                return 1;
            }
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
