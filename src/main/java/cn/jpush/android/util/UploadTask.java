/*
 * Defers a call to ReportSender.send with the stored context and array until an executor runs it.
 */
package cn.jpush.android.util;

import android.content.Context;

import org.json.JSONArray;

final class UploadTask implements Runnable {
	Context context;
	JSONArray array;

	public UploadTask(Context context, JSONArray array) {
		this.context = context;
		this.array = array;
	}

	@Override
	public final void run() {
		ReportSender.send(this.context, this.array);
	}
}
