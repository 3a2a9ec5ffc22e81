// Stand-in for the JPush SDK's cn.jpush.android.util.Logger (push client, not on Maven Central). The SDK's
// log messages were stripped from its callers, leaving calls with nothing to log, so each level does nothing.
package cn.jpush.android.util;

public class Logger {
    public static void verbose() { }
    public static void debug() { }
    public static void info() { }
    public static void warn() { }
    public static void error() { }
    public static void exception() { }
    public static void log() { }
    public static void failure() { }
    public static void readError() { }
    public static void consumeError() { }
    public static void logError() { }
}
