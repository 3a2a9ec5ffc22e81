// Stand-in for the JPush SDK's report sample (push client, not on Maven Central), top-level here because
// ReportManager names it unqualified: one value at one time.
package cn.jpush.android.util;

final class Sample {
    long time;
    long value;
}
