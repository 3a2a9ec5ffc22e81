// Stand-in for the JPush SDK's cn.jpush.android.util.ReportTask (push client, not on Maven Central): sends
// one report built by ReportManager, off the caller's thread.
package cn.jpush.android.util;

import org.json.JSONObject;

final class ReportTask implements Runnable {
    private final JSONObject report;

    ReportTask(JSONObject report) {
        this.report = report;
    }

    @Override
    public void run() {
        ReportSender.send(ReportManager.context, report);
    }
}
