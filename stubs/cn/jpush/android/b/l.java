// Stand-in for the JPush SDK's cn.jpush.android.b.l (obfuscated name; push client, not on Maven Central).
package cn.jpush.android.b;

import android.text.TextUtils;

final class l {

    static boolean a(String value) {
        return TextUtils.isEmpty(value);
    }
}
