// Stand-in for the JPush SDK's callback of HttpUtil.fetchAsync (push client, not on Maven Central), top-level
// here because HttpUtil names it unqualified.
package cn.jpush.android.util;

public interface FetchCallback {

    void onResult(boolean ok, String body);
}
