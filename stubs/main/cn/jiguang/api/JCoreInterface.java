// Stand-in for JCore's public entry (the JCore SDK jar is not served): only the members PushService calls.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static Context appContext;

    public static boolean init(Context context, boolean fromPush) {
        if (context == null) {
            return false;
        }
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        return true;
    }
}
