/*
 * Builds a list of apps that have usage records from the last hour, most recently used first.
 * CleanRunningApps queries usage stats, sorts them newest first, drops duplicate entries and one
 * excluded package name, and fills a new list with each app's package name, label, icon and
 * installed APK size. The list is also stored in a field and replaced on each call.
 */
package com.cyroria.batterysaver.manager;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyroria.batterysaver.entity.RuningApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AndroidLGetAppsCPUCooler {
    
	private List<RuningApp> data;
	private ActivityManager aManager;
	private PackageManager pManager;
	private Context mContext;
	
	public AndroidLGetAppsCPUCooler(Context con) {
		super();
		mContext = con;
		aManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		pManager = mContext.getPackageManager();
	}

	/**
	 * 获取运行的apps
	 */
	public List<RuningApp> CleanRunningApps(){
		 
		data = new ArrayList<RuningApp>();
		long ts = System.currentTimeMillis();
		AndroidLGetAppsCPUCooler.RecentUseComparator mRecentComp = new AndroidLGetAppsCPUCooler.RecentUseComparator();
		UsageStatsManager mUsageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
		// The window is the hour before now (1000*60*60 ms). When the query gives nothing, null is
		// returned rather than an empty list, so callers must check for it.
		List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, ts - 1000 * 60 * 60, ts);
		if (stats == null || stats.size() == 0)
			return null;
		// Sorting newest first makes the HashSet check below keep each package's most recent
		// entry.
		Collections.sort(stats, mRecentComp);
		Set<String> seen = new HashSet<String>();

		for(UsageStats s:stats){
			
			// Leaves out this single package name; every other package with stats is kept once,
			// from its most recent entry.
			if(!s.getPackageName().equals("com.evzapp.cleanmaster") && seen.add(s.getPackageName())){
				// A package that cannot be resolved throws NameNotFoundException and is left out
				// of the list without notice.
				try {
					ApplicationInfo ai = pManager.getApplicationInfo(
							s.getPackageName(), 0);
					  RuningApp app = new RuningApp();
					  PackageInfo packageInfo =mContext.getPackageManager().getPackageInfo( s.getPackageName() ,0);
					  app.packname = s.getPackageName();
					  // memory holds the byte length of the APK file at publicSourceDir, not the
					  // memory used by a process.
					  app.memory = new File(packageInfo.applicationInfo.publicSourceDir).length();
					  app.icon = pManager.getApplicationIcon(app.packname);
					  app.runingsoftname = pManager.getApplicationLabel(ai)
							.toString();
					 data.add(app);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
		}
				 
		return data;
	}

	static class RecentUseComparator implements Comparator<UsageStats> {

		@Override
		public int compare(UsageStats lhs, UsageStats rhs) {
			// Sorts by lastTimeUsed in descending order, and equal times compare as 0.
			return (lhs.getLastTimeUsed() > rhs.getLastTimeUsed()) ? -1
					: (lhs.getLastTimeUsed() == rhs.getLastTimeUsed()) ? 0 : 1;
		}

	}

}
