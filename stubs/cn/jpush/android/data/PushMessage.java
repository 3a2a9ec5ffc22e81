// Stand-in for the JPush SDK's cn.jpush.android.data.PushMessage (push client, not on Maven Central): one
// message from the push service, passed between DownloadService and the SDK in intents (hence Serializable).
package cn.jpush.android.data;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public String msgId;
    public String title;
    public String notificationType;
    /** Shown as a notification (true) or delivered to the app as a custom message. */
    public boolean notification;
    /** Its file is fetched without any notice to the user. */
    public boolean silentDownload;
    /** A plain download: the file is the message. */
    public boolean downloadPush;
    public String filePath;
    public boolean downloadCompleted;
    public boolean canceled;
    public boolean resumeDownload;
    public int downloadStatus;

    public boolean isNotification() {
        return notification;
    }

    public boolean isSilentDownload() {
        return silentDownload;
    }

    public boolean isDownloadPush() {
        return downloadPush;
    }

    public boolean isRichPush() {
        return this instanceof RichPushMessage;
    }

    public String getFilePath() {
        return filePath;
    }

    // A retried message comes back as a copy out of an intent; DownloadService's queue must still know it.
    @Override
    public boolean equals(Object other) {
        return other instanceof PushMessage && String.valueOf(msgId).equals(String.valueOf(((PushMessage) other).msgId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(msgId).hashCode();
    }
}
