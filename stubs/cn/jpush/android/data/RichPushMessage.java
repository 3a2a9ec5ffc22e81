// Stand-in for the JPush SDK's cn.jpush.android.data.RichPushMessage (push client, not on Maven Central): a
// message whose download is an app (targetName, targetVersion) or a page to show.
package cn.jpush.android.data;

public class RichPushMessage extends PushMessage {
    /** Package name and version code of the app the message's file installs. */
    public String targetName;
    public int targetVersion;
    public String packageName;
    public boolean useReportSource;
    public String reportSource;
    public boolean showNotificationOnComplete;
    public boolean openOnComplete;
}
