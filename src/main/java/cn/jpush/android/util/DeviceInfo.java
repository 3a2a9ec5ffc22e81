/*
 * Builds a map of app and device attributes, compares it with the last map reported, and sends it
 * as JSON through ReportSender only when it has changed. The last map is kept in the static
 * cachedInfo field, which is loaded from SharedPreferences on the first call and refreshed after
 * each resend. Map keys, the preferences file name and the JSON field names all come from infoKeys
 * by index. reportDeviceInfo is the entry point: it calls collectInfo, and saveInfo only when a
 * resend is needed. It then sends any pending DeviceCache report and clears that cache.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.jpush.android.Config;
import cn.jpush.android.api.DeviceCache;
import cn.jpush.android.service.PushService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects device and application information and reports it
 * whenever it differs from the last saved report.
 *
 */
public class DeviceInfo {
	private static final String tag = DeviceInfo.class.getSimpleName();
	/**
	 * Index 0 names the preferences file, and indexes 1–4, 6 and 8–13 are map keys. Index 5 is the
	 * hardware type value and 7 a regex taken out of versionName. Indexes 14–16 are JSON fields;
	 * 16 is both the value written under 14 and the key that attaches the map to a cached report.
	 */
	private static final String infoKeys[];

	static {
		infoKeys = new String[] {
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
		};
	}

	// Strings are stored XOR-masked with a five-value key
	private static String decode(String value) {
		// Uses the same repeating five-key XOR as the other decode methods, with its own keys;
		// position j takes the key for j mod 5, and the result is interned.
		char ac[] = value.toCharArray();
		int j = 0;
		do {
			int key;
			switch (j % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 42;
					break;
			}
			ac[j] = (char) (key ^ ac[j]);
			j++;
		} while (j < ac.length);
		return new String(ac).intern();
	}
	

	/**
	 * Returns at once when reporting is disabled in Config or when collectInfo yields an empty
	 * map. In both cases nothing is sent, and any pending DeviceCache report is not sent either.
	 */
	public static void reportDeviceInfo(Context ctx) {
		Logger.debug();
		// check if the configuration allow to send the device information
		if (!Config.deviceInfoReportEnabled) {
			return;
		}
		Map<String, String> info = collectInfo(ctx);
		// check if the data get from device is available
		if (info != null && !info.isEmpty()) {
			// load the last saved device information
			if (cachedInfo == null) {
				Map<String, String> tmpMap = new HashMap<String, String>();
				
				SharedPreferences sp = ctx.getSharedPreferences(infoKeys[0], Context.MODE_PRIVATE);
				String SN = sp.getString(infoKeys[8], null);
				String deviceId = sp.getString(infoKeys[9], null);
				String appKey = sp.getString(infoKeys[13], null);
				String channel = sp.getString(infoKeys[3], null);
				String versionCode = sp.getString(infoKeys[4], null);
				String versionName = sp.getString(infoKeys[2], null);
				String sysVersion = sp.getString(infoKeys[12], null);
				String locale = sp.getString(infoKeys[6], null);
				String timezone = sp.getString(infoKeys[1], null);
				String hardwareType = sp.getString(infoKeys[10], null);
				String model = sp.getString(infoKeys[11], null);
				
				// Empty values are skipped here just as in collectInfo, so the two maps hold
				// matching entries and Map.equals compares like with like.
				if (!StringUtils.isEmpty(SN)) {
					tmpMap.put(infoKeys[8], SN);
				}
				if (!StringUtils.isEmpty(deviceId)) {
					tmpMap.put(infoKeys[9], deviceId);
				}
				if (!StringUtils.isEmpty(appKey)) {
					tmpMap.put(infoKeys[13], appKey);
				}
				if (!StringUtils.isEmpty(channel)) {
					tmpMap.put(infoKeys[3], channel);
				}
				if (!StringUtils.isEmpty(versionCode)) {
					tmpMap.put(infoKeys[4], versionCode);
				}
				if (!StringUtils.isEmpty(versionName)) {
					tmpMap.put(infoKeys[2], versionName);
				}
				if (!StringUtils.isEmpty(sysVersion)) {
					tmpMap.put(infoKeys[12], sysVersion);
				}
				if (!StringUtils.isEmpty(locale)) {
					tmpMap.put(infoKeys[6], locale);
				}
				if (!StringUtils.isEmpty(timezone)) {
					tmpMap.put(infoKeys[1], timezone);
				}
				if (!StringUtils.isEmpty(hardwareType)) {
					tmpMap.put(infoKeys[10], hardwareType);
				}
				if (!StringUtils.isEmpty(model)) {
					tmpMap.put(infoKeys[11], model);
				}
					
				cachedInfo = tmpMap;
			}
			
			// A resend is needed when nothing was saved before, such as on a first run, or when
			// any key or value differs; Map.equals ignores entry order.
			boolean needResend = false;
			if (cachedInfo != null && !cachedInfo.isEmpty()) {
				if (!info.equals(cachedInfo)) {
					needResend = true;
				}
			} else {
				needResend = true;
			}
			
			if (needResend) {
				// The cache and preferences are updated before the JSON is built, so if building
				// fails the map still counts as reported and will not be resent until it changes.
				cachedInfo = info;
				saveInfo(ctx, info);
				JSONObject data;
				try {
					data = new JSONObject(info);
					// The timestamp is the server time plus the seconds elapsed since the local
					// time was recorded. For example, serverTime 1000, localTime 500 and a clock
					// at 530 s give 1030. Math.abs keeps the added amount positive even if the
					// clock was set back.
					data.put(infoKeys[15], PushService.serverTime + Math.abs((System.currentTimeMillis() / 1000) - PushService.localTime));
					data.put(infoKeys[14], infoKeys[16]);
			        ReportSender.send(ctx, data);
				} catch (JSONException e) {
					Logger.error();
					// Returning here also skips sending the pending DeviceCache report.
					return;
				}
			}
			
			// This runs whether or not a resend happened, so a pending report is sent on any call
			// that gets this far, with the current map attached.
			JSONObject obj = DeviceCache.getInstance().getReport(ctx);
			if (obj != null) {
				JSONObject jsonInfo = new JSONObject(info);
				if(jsonInfo != null && jsonInfo.length() > 0) {
					try {
						obj.put(infoKeys[16], jsonInfo);
					} catch (JSONException ignore){}
				}
				ReportSender.send(ctx, obj);
				DeviceCache.clear(ctx);
			}
		}
	}
	
	/**
	 * Writes each entry as a string into the preferences file named by infoKeys[0], and commit
	 * saves it before returning. Keys missing from the map are not removed, so a value that later
	 * turns empty keeps its old stored value.
	 */
	private static void saveInfo(Context ctx, Map<String, String> info) {
		if (info == null) {
			return;
		}
		Set<String> keys = info.keySet();
		if (keys == null || keys.size() <= 0) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences(infoKeys[0], Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		for (String key : keys) {
			ed.putString(key, info.get(key));
		}
		ed.commit();
	}
	
	/**
	 * All lookups share one try block, so an exception stops gathering at that point. Values not
	 * yet set stay null and are left out, and a partial map is returned instead of an error. The
	 * app key and channel come from Config only when the manifest has application meta-data.
	 */
	private static Map<String, String> collectInfo(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		String packageName = ctx.getPackageName();
		Map<String, String> tmpMap = new HashMap<String, String>();
		String SN = null;
		String versionCode = null;	    //the version's code
		String versionName = null;	    //the version's name
		String sysVersion = null; 	    //android system version
		String model = null;		    //device model
		String channel = null;			//channel value
		String locale = null;			//locale value
		String timezone = null; 		//timezone offset
		String deviceId = null;
		String appKey = null;		    //application key
		String hardwareType = null;
		
		try {
			SN = ActionHelper.getSerialNumber();
			deviceId = ActionHelper.getDeviceId(ctx);
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				appKey = Config.appKey;
				channel = Config.channel;
			}
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionCode = pi.versionCode +"";
			versionName = pi.versionName;
			String regex = infoKeys[7];
			// Every match of the infoKeys[7] pattern is removed from the version name before it is
			// stored.
			if (versionName != null)
				versionName = versionName.replaceAll(regex, "");
			sysVersion = Build.VERSION.RELEASE + "";
			hardwareType = infoKeys[5];
			model = Build.MODEL;
			locale = ctx.getResources().getConfiguration().locale.toString();
			// The raw offset leaves out daylight saving, and integer division cuts toward zero.
			// For example, UTC+5:30 gives 19800000 / 3600000 = 5, and UTC−3:30 gives −3. All three
			// branches produce the same decimal string.
			long tz = ((TimeZone.getDefault()).getRawOffset() / (3600 * 1000));
			if (tz > 0) {
				timezone = "" + tz;
			} else if (tz < 0) {
				timezone = "" + tz;
			} else {
				timezone = "" + tz;
			}
			
		} catch (Exception e) {
			Logger.error();
		}
		
		if (!StringUtils.isEmpty(SN)) {
			tmpMap.put(infoKeys[8], SN);
		}
		if (!StringUtils.isEmpty(versionCode)) {
			tmpMap.put(infoKeys[4], versionCode);
		}
		if (!StringUtils.isEmpty(deviceId)) {
			tmpMap.put(infoKeys[9], deviceId);
		}
		if (!StringUtils.isEmpty(appKey)) {
			tmpMap.put(infoKeys[13], appKey);
		}
		if (!StringUtils.isEmpty(versionName)) {
			tmpMap.put(infoKeys[2], versionName);
		}
		if (!StringUtils.isEmpty(sysVersion)) {
			tmpMap.put(infoKeys[12], sysVersion);
		}
		if (!StringUtils.isEmpty(locale)) {
			tmpMap.put(infoKeys[6], locale);
		}
		if (!StringUtils.isEmpty(timezone)) {
			tmpMap.put(infoKeys[1], timezone);
		}
		if (!StringUtils.isEmpty(channel)) {
			tmpMap.put(infoKeys[3], channel);
		}
		if (!StringUtils.isEmpty(hardwareType)) {
			tmpMap.put(infoKeys[10], hardwareType);
		}
		if (!StringUtils.isEmpty(model)) {
			tmpMap.put(infoKeys[11], model);
		}
		return tmpMap;
	}

	/**
	 * cache the device information's reported recently
	 */
	private static Map<String, String> cachedInfo = null;
}
