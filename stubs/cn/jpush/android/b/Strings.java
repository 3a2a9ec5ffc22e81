// Stand-in for the JPush SDK's string check, cn.jpush.android.b.l there (obfuscated name; push client, not on
// Maven Central).
package cn.jpush.android.b;

import android.text.TextUtils;

final class Strings {

    static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
