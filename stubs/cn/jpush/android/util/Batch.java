// Stand-in for the JPush SDK's batch of report samples (push client, not on Maven Central), top-level here
// because ReportManager names it unqualified. type 0: the report sums the values; type 1: it takes last - first.
package cn.jpush.android.util;

import java.util.ArrayList;

final class Batch {
    int type;
    ArrayList<Sample> samples = new ArrayList<Sample>();
}
