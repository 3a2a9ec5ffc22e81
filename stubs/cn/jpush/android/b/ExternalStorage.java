// Stand-in for the JPush SDK's external storage check, cn.jpush.android.b.c there (obfuscated name; push client,
// not on Maven Central).
package cn.jpush.android.b;

import android.os.Environment;

final class ExternalStorage {

    /** External storage is mounted and writable. */
    static boolean isWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
