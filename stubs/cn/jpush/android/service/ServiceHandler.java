// Stand-in for the JPush SDK's cn.jpush.android.service.ServiceHandler (push client, not on Maven Central):
// DownloadService's main-thread handler for notices to the user. Top-level here so that DownloadService's
// unqualified name finds it rather than IntentService's private ServiceHandler.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

class ServiceHandler extends Handler {
    private final Context context;

    ServiceHandler(DownloadService service, Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Toast.makeText(context, "No storage available for the download", Toast.LENGTH_SHORT).show();
        }
    }
}
