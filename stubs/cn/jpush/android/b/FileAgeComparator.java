// Stand-in for the JPush SDK's cn.jpush.android.b.x (obfuscated name; push client, not on Maven Central): the
// order StorageHelper uses to prune its files folder; newest first, so the oldest entry is the last and is removed.
package cn.jpush.android.b;

import java.io.File;
import java.util.Comparator;

final class FileAgeComparator implements Comparator<File> {

    @Override
    public int compare(File first, File second) {
        long a = first.lastModified();
        long b = second.lastModified();
        return a > b ? -1 : (a < b ? 1 : 0);
    }
}
