// Stand-in for the JPush SDK's cn.jpush.android.service.DownloadRunner (push client, not on Maven Central):
// fetches a message's file, then hands the outcome to its ResultCallback. The files live with the push
// service, which is not here, so nothing is fetched: a message whose file is already on the device completes,
// any other fails with a result the user can retry from the notification.
package cn.jpush.android.service;

import android.os.Bundle;

import cn.jpush.android.data.PushMessage;

import java.io.File;

class DownloadRunner {
    /** A result for DownloadService.showResultNotification (1: an ongoing notice the user can tap to retry). */
    static final int NOT_FETCHED = 1;

    DownloadRunner(DownloadService service, PushMessage message, Bundle extras, ResultCallback callback,
            int retryDelayMs) {
        String path = message.getFilePath();
        if (path != null && new File(path).isFile()) {
            callback.onDone(message);
        } else {
            callback.onFailed(message, NOT_FETCHED);
        }
    }

    static boolean isRetryable(int result) {
        return result == NOT_FETCHED;
    }
}
