// Stand-in for JCore's obfuscated scheduler (the JCore SDK jar is not served): keeps the delay of the next report PushService asks for.
package cn.jiguang.e;

import android.content.Context;

public class l {
    public static long delay = -1;

    public static void a(Context context, long delayMillis) { delay = delayMillis; }
}
