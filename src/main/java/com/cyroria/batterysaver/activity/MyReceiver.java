/*
 * Handles JPush broadcasts by action. Each incoming intent is first logged with all its extras,
 * then one branch reads the fields for that action. Registration and plain notifications are only
 * logged. A custom message is forwarded as an app broadcast when MainActivity reports itself in
 * the foreground. An opened notification is reported back to JPush, and its extra JSON may start
 * MainActivity. The receiver keeps no state of its own and reads only MainActivity.isForeground.
 */
package com.cyroria.batterysaver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cyroria.batterysaver.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs on every intent before the action is checked, so every extra appears in
        // the log whatever branch follows.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Branches are picked by comparing the action string to constants on JPushInterface; an action matching
        // none falls to the final else and is only logged.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] \u93ba\u30e6\u6579Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] \u93ba\u30e6\u6579\u9352\u7248\u5e39\u95ab\u4f77\u7b05\u93c9\u30e7\u6b91\u9477\ue044\u757e\u6d94\u590b\u79f7\u93ad\ufffd: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);
        
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] \u93ba\u30e6\u6579\u9352\u7248\u5e39\u95ab\u4f77\u7b05\u93c9\u30e7\u6b91\u95ab\u6c31\u7161");
            // The notification id is stored as an int, so it is read with getInt, which gives 0
            // when the key is absent.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] \u93ba\u30e6\u6579\u9352\u7248\u5e39\u95ab\u4f77\u7b05\u93c9\u30e7\u6b91\u95ab\u6c31\u7161\u9428\u51e6D: " + notifactionId);
        
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] \u9422\u3126\u57db\u9410\u7470\u56ae\u93b5\u64b3\u7d11\u6d5c\u55db\ufffd\u6c31\u7161");
            // Passes the string stored under EXTRA_MSG_ID to reportNotificationOpened before the payload is parsed, so it runs
            // even if the JSON below is malformed.
            JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));
            
            try {
                // EXTRA_EXTRA holds JSON text; malformed text raises JSONException, which the
                // catch below takes, and nothing is launched.
                JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
    
                // When "key" is absent or JSON null, MainActivity is opened; the getString that
                // follows then throws JSONException, and the catch ends the branch.
                if(jsonObject.isNull("key"))
                {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    // The receiver's context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                }
                // The value under "key" is itself JSON text and is parsed a second time. Example:
                // {"key":"{\"type\":\"base\",\"page\":\"home\"}"} gives type "base" and page
                // "home", which opens MainActivity.
                String key = jsonObject.getString("key");
                JSONObject object = new JSONObject(key);
                // A missing "type" or "page" throws JSONException; a type other than "base", or a
                // page other than "home", launches nothing.
                if(object.getString("type").equals("base"))
                {
                    String page = object.getString("page");
                    if(page.equals("home"))
                    {
                        Intent mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainIntent);
                    }
                    if(page.equals("googleplay"))
                    {
                    
                    }
                }
            
            } catch (JSONException e) {
            
                // Printing the stack trace is the only handling, and onReceive then returns
                // normally.
                e.printStackTrace();
            }
        
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] \u9422\u3126\u57db\u93c0\u8dfa\u57cc\u9352\u765bICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each extra becomes one line that starts with a newline. EXTRA_NOTIFICATION_ID is read
        // with getInt because it is stored as an int. Every other key is read with getString,
        // which gives null for values that are not strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
    
    // forwards the custom message as a broadcast while the main screen is in the foreground
    private void processCustomMessage(Context context, Bundle bundle) {
        // When MainActivity is not in the foreground nothing is sent, so the message goes no
        // further than the log.
        if (MainActivity.isForeground) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Only the message text is put on the forwarded intent, under "message".
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            context.sendBroadcast(msgIntent);
        }
    }
}
