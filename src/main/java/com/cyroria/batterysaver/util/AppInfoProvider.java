/*
 * Builds a list describing every installed package except this app itself, wrapping each package's
 * label, icon and two flag bits in AppInfo objects.
 */
package com.cyroria.batterysaver.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.cyroria.batterysaver.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppInfoProvider {

	public static List<AppInfo> getAppInfos(Context context) {
		List<AppInfo> appInfos = new ArrayList<>();
		PackageManager pManager = context.getPackageManager();
		// Flags of 0 request only basic package data, and the label, icon and flags come from each
		// entry's applicationInfo.
		List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos) {
			String packageName = packageInfo.packageName;
			if(packageName.equals(context.getPackageName())){
				continue;
			}
			String appName = packageInfo.applicationInfo.loadLabel(pManager).toString();
			Drawable appIcon = packageInfo.applicationInfo.loadIcon(pManager);
			int isSDcard=packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE;
			int isSystem = packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
			// Each boolean is true when its masked bit is clear, so a package lacking the
			// external-storage or system bit gets true there.
			appInfos.add(new AppInfo(appName, packageName, appIcon, isSDcard==0?true:false, isSystem==0?true:false));
		}
		return appInfos;
	}
}
