// Stand-in for the JPush SDK's cn.jpush.android.service.MainHandler (push client, not on Maven Central):
// DownloadService's handler on the main thread.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

class MainHandler extends Handler {

    MainHandler(DownloadService service) {
        super(Looper.getMainLooper());
    }
}
