// Stand-in for the JPush SDK's cn.jpush.android.service.ResultCallback (push client, not on Maven Central):
// takes DownloadRunner's outcome back to DownloadService.
package cn.jpush.android.service;

import cn.jpush.android.data.PushMessage;

class ResultCallback {
    private final DownloadService service;
    /** DownloadService showed no progress notification for this message (silent, target ready, or a plain download). */
    private final boolean noProgress;
    private final int notificationId;

    ResultCallback(DownloadService service, boolean noProgress, int notificationId) {
        this.service = service;
        this.noProgress = noProgress;
        this.notificationId = notificationId;
    }

    void onDone(PushMessage message) {
        message.downloadCompleted = true;
        if (!noProgress) {
            service.notificationManager.cancel(notificationId);
        }
        DownloadService.handleDownloadComplete(service, message);
        DownloadService.drainQueue(service);
    }

    void onFailed(PushMessage message, int result) {
        DownloadService.showResultNotification(service, notificationId, message, result);
    }
}
