// Stand-in for JCore's obfuscated settings loader (the JCore SDK jar is not served): holds the application context PushService hands it.
package cn.jiguang.e;

import android.content.Context;

public class a_2 {
    public static Context context;

    public static void l(Context appContext) { context = appContext; }
}
