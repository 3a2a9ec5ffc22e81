/*
 * Static helpers built on ActivityManager. One formats the available system memory. One passes
 * each running process name to killBackgroundProcesses. One counts the running processes and
 * returns the count as text.
 */
package com.cyroria.batterysaver.activity;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {

	public static String getAvailMemory(Context context) {
	
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		// getMemoryInfo fills outInfo in place; availMem is in bytes, and TextFormater turns it
		// into display text.
		activityManager.getMemoryInfo(outInfo);
		return TextFormater.dataSizeFormat(outInfo.availMem);
	}

	public static void killAllProcess(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
			activityManager.killBackgroundProcesses(processInfo.processName);
		}
	}
	public static String getProcessCount(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		// Concatenating with an empty string turns the count into text, so 12 becomes "12".
		return runningAppProcesses.size() + "";

	}
}
