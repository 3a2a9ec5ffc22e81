// Stand-in for the JPush SDK's task behind HttpUtil.fetchAsync (push client, not on Maven Central), top-level
// here because HttpUtil names it unqualified. It would ask the push server at the given IP; there is no push
// server here, so nothing is sent and the callback hears of a failure.
package cn.jpush.android.util;

final class FetchTask implements Runnable {
    private final FetchCallback callback;

    FetchTask(String url, String ip, FetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(false, "");
    }
}
