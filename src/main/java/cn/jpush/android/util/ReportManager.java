/*
 * Gathers batches of timed samples, turns each batch into a JSON summary and sends the assembled
 * report on a single background thread through ReportTask. applyConfig reads a delay in seconds,
 * sets suspended and schedules a FlushTask on the main looper after that delay. While suspended is
 * set, further configs are ignored until clearSuspended resets the flag. All state is static and
 * shared, and the static initializer sets it up at class load.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.service.PushService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportManager {
	/**
	 * Decoded once at class load and used by index as JSON keys, values and log prefixes.
	 */
	static final String[] keys;
	static ArrayList<Batch> batches;
	static Context context;
	/**
	 * A single worker thread, so queued reports run one at a time in submission order.
	 */
	static ExecutorService executor;
	private static Handler handler;
	/**
	 * Volatile so a change made on one thread is seen by the others; it is true from a parsed
	 * config until clearSuspended.
	 */
	static volatile boolean suspended;

	/**
	 * The result is null for a null or empty list. Duration is the last time minus the first. The
	 * total is the sum of every value except the first: values 5, 3 and 4 sum to 12, less 5,
	 * giving 7.
	 */
	private static JSONObject summarize(ArrayList<Sample> samples) throws JSONException {
		JSONObject result = null;
		if (samples != null) {
			int size = samples.size();
			if (size > 0) {
				result = new JSONObject();
				long duration = (samples.get(size - 1)).time - (samples.get(0)).time;
				result.put(keys[0], keys[8]);
				int total = 0;
				for (int k = 0; k < size; k++) {
					total = (int) (total + (samples.get(k)).value);
				}
				result.put(keys[3], duration);
				result.put(keys[2], total - (samples.get(0)).value);
			}
		}
		return result;
	}

	static void flush(Context appContext) {
		try {
			JSONArray array;
			if (batches != null && batches.size() > 0) {
				array = new JSONArray();
				for (Batch batch : batches) {
					if (batch.type == 0) {
						array.put(summarize(batch.samples));
						continue;
					}
					// A type 1 entry reports the last value minus the first: values 10, 13 and 18
					// give 8. Batches of any other type add nothing.
					if (batch.type == 1) {
						ArrayList<Sample> samples = batch.samples;
						JSONObject entry;
						if (samples == null) {
							entry = null;
						} else {
							int size = samples.size();
							if (size <= 0) {
								entry = null;
							} else {
								long duration = samples.get(size - 1).time - samples.get(0).time;
								entry = new JSONObject();
								entry.put(keys[0], keys[4]);
								entry.put(keys[3], duration);
								entry.put(keys[2], samples.get(size - 1).value - samples.get(0).value);
							}
						}
						array.put(entry);
					}
				}
				// This is reached only after every batch has been converted, so a JSONException
				// leaves the batches in place for a later flush.
				clearBatches();
			} else {
				array = null;
			}
			if (array != null && array.length() > 0) {
				JSONObject report = new JSONObject();
				report.put(keys[1], keys[5]);
				// local clock is shifted by the server time recorded at the last sync
				report.put(keys[7], PushService.serverTime + Math.abs(System.currentTimeMillis() / 1000L - PushService.localTime));
				report.put(keys[6], array);
				executor.execute(new ReportTask(report));
			}
		} catch (JSONException e) {
			// the report is dropped when it cannot be built
		}
	}

	/**
	 * Each batch's samples list is cleared as well, so any other holder of those lists sees them
	 * empty.
	 */
	static void clearBatches() {
		Iterator iterator = batches.iterator();
		while (iterator.hasNext()) {
			((Batch) iterator.next()).samples.clear();
		}
		batches.clear();
	}

	public static void applyConfig(String json) {
		if (suspended) { Logger.log(); return; }
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing or non-integer value throws, and the catch leaves suspended false.
			int delay = jsonObject.getInt(keys[10]);
			suspended = true;
			new StringBuilder(keys[9]).append(delay).append("").toString();
			Logger.log();
			// The handler is created lazily on the main looper, so the FlushTask runs on the main
			// thread after delay * 1000 milliseconds.
			if (handler == null) handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new FlushTask(), delay * 1000);
		} catch (JSONException e) {
			suspended = false;
			new StringBuilder(keys[11]).append(e.getMessage()).toString();
			Logger.log();
		}
	}

	/**
	 * The argument is not read, and the return value is always false.
	 */
	static boolean clearSuspended(boolean unused) {
		suspended = false;
		return false;
	}

	static {
		String[] encrypted_str = { "", "", "", "", "", "", "", "", "", "", "", "" };
		// each entry is XOR-decoded in place with a repeating five-value key
		for (int i = 0; i < encrypted_str.length; i++) {
			char[] chars = encrypted_str[i].toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 5) {
					case 0:
						key = 2;
						break;
					case 1:
						key = 42;
						break;
					case 2:
						key = 3;
						break;
					case 3:
						key = 113;
						break;
					default:
						key = 7;
						break;
				}
				chars[j] = ((char) (key ^ chars[j]));
				j = j + 1;
			} while (j < chars.length);
			encrypted_str[i] = new String(chars).intern();
		}
		keys = encrypted_str;
		// The executor and the empty batch list are created at class load and live as long as the
		// class.
		executor = Executors.newSingleThreadExecutor();
		handler = null;
		batches = new ArrayList<Batch>();
		suspended = false;
	}
}
