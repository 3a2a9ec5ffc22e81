// Stand-in for the JPush SDK's cn.jpush.android.service.PushService (push client, not on Maven Central). The
// real one is the service that keeps the connection to the push server; here there is no server, so only the
// clock fields other SDK classes read are left, and nothing syncs them.
package cn.jpush.android.service;

public class PushService {
    /** Server clock (s) at the last sync, and the local clock (s) at that moment. */
    public static long serverTime;
    public static long localTime;
    /** Set while a LocationTracker runs. */
    public static boolean trackerRunning;
}
