// Stand-in for JCore's obfuscated report logger (the JCore SDK jar is not served): the one member PushService calls.
package cn.jiguang.e;

import android.util.Log;

public class k {
    public void a(String tag, String msg) { Log.d(tag, msg); }
}
