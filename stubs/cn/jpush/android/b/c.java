// Stand-in for the JPush SDK's cn.jpush.android.b.c (obfuscated name; push client, not on Maven Central).
package cn.jpush.android.b;

import android.os.Environment;

final class c {

    /** External storage is mounted and writable. */
    static boolean a() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
