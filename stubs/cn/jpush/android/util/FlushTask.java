// Stand-in for the JPush SDK's delayed report flush (push client, not on Maven Central), top-level here because
// ReportManager names it unqualified: when the delay from applyConfig is over, it lifts the suspension and
// sends what the batches hold.
package cn.jpush.android.util;

final class FlushTask implements Runnable {

    @Override
    public void run() {
        ReportManager.clearSuspended(false);
        ReportManager.flush(ReportManager.context);
    }
}
