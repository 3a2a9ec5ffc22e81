// Stand-in for the JPush SDK's cn.jpush.android.b.ai (obfuscated name; push client, not on Maven Central): its
// logger. The messages were stripped from the callers, so each level does nothing.
package cn.jpush.android.b;

final class Logger {
    static void b() { }
    static void d() { }
    static void f() { }
    static void h() { }
}
