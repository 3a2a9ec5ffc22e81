/*
 * Reports recently used apps to a listener, working from usage stats of the last three days.
 * getTopPackage sorts the records newest first, keeps one per package, passes the count left after
 * the excluded names to AllNum, then calls NewDownCountSize once for each remaining app it can
 * resolve, with that app's APK size. AllNum therefore comes before any NewDownCountSize call, and
 * every callback runs on the caller's thread before the method returns.
 */
package com.cyroria.batterysaver.manager;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyroria.batterysaver.entity.RuningApp;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GetRuningAppNew {
	
	private ActivityManager aManager;
	private PackageManager pManager;
	private Context mContext;
	
	public GetRuningAppNew(Context con) {
		super();
		mContext = con;
		pManager = mContext.getPackageManager();
		aManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	/**
	 * lalipop get packagename
	 */
	@SuppressWarnings("ResourceType")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public int getTopPackage(NewRuningAppManagerListener mlistener ){
		
        long ts = System.currentTimeMillis();  
        RecentUseComparator mRecentComp = new RecentUseComparator();
       
        // "usagestats" is the value of Context.USAGE_STATS_SERVICE.
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) mContext.getSystemService("usagestats");
        
        // The window spans 72 hours: 1000*60*60*24*3 = 259,200,000 ms before now.
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, ts - 1000 * 60 * 60 *24 *3, ts);
        // Returns 0 with no callbacks when there are no records, and 1 after the callbacks
        // otherwise.
        if (stats == null || stats.size() == 0)
            return 0;
        Collections.sort(stats, mRecentComp);   
        // A package used on several days has an entry in each day's bucket: only its most recent
        // one (the first after sorting) is kept, so each app is counted and reported once.
        Set<String> seen = new HashSet<String>();
        for (Iterator<UsageStats> it = stats.iterator(); it.hasNext();) {
            if (!seen.add(it.next().getPackageName())) {
                it.remove();
            }
        }
         if(stats != null){      	 
      	 // Counts the deduplicated packages caught by the exclusion test, so that AllNum gets the
      	 // number left: 10 packages with 3 excluded gives 7. A package that later fails to resolve
      	 // is still counted here but gets no NewDownCountSize call.
      	 int count = 0;
        	 for (UsageStats pkgStats : stats) {
				if (pkgStats.getPackageName().contains("google") || pkgStats.getPackageName().equals("com.android.vending") || pkgStats.getPackageName().equals("com.evzapp.cleanmaster")) {
					count = count +1;
				}
         }
        	 mlistener.AllNum(stats.size()-count);
         }
        
        for (UsageStats pkgStats : stats) {
			      // This is the same exclusion test as in the count above, negated; change both
			      // together or AllNum will not match the apps reported.
			      if(!pkgStats.getPackageName().contains("google") && !pkgStats.getPackageName().equals("com.android.vending") && !pkgStats.getPackageName().equals("com.evzapp.cleanmaster") && true){
	 	            //noinspection ResourceType
			    	try {
					ApplicationInfo ai = pManager.getApplicationInfo(
							pkgStats.getPackageName(), 0);
					  RuningApp app = new RuningApp();
					  PackageInfo packageInfo =mContext.getPackageManager().getPackageInfo( pkgStats.getPackageName() ,0);
					  app.packname = pkgStats.getPackageName();
					  app.memory = new File(packageInfo.applicationInfo.publicSourceDir).length();
					  app.icon = pManager.getApplicationIcon(app.packname);
					  app.runingsoftname = pManager.getApplicationLabel(ai)
							.toString();
					  // Every reported app is marked as non-system and checked.
					  app.isSystem = false;
					  app.ischecked = true;
					  // memory is the APK file size in bytes; it is passed on its own and is also
					  // stored in app.
					  mlistener.NewDownCountSize(app.memory ,app);
				} catch (PackageManager.NameNotFoundException e) {
				    }
		    }
          }
         return  1;
	}
	
	/**
	 * The listener gets AllNum once with the expected total, then NewDownCountSize once per
	 * resolved app.
	 */
	public interface  NewRuningAppManagerListener{
		
		void AllNum(int count);
		void NewDownCountSize(long memory ,RuningApp app);
		
	}
	
	static class RecentUseComparator implements Comparator<UsageStats> {

		@Override
		public int compare(UsageStats lhs, UsageStats rhs) {
			// Puts the newest lastTimeUsed first, and ties compare as 0.
			return (lhs.getLastTimeUsed() > rhs.getLastTimeUsed()) ? -1
					: (lhs.getLastTimeUsed() == rhs.getLastTimeUsed()) ? 0
							: 1;
		}

	}

}
