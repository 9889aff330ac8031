// Stand-in for JCore's obfuscated core manager (the JCore SDK jar is not served): started and stopped by PushService.
package cn.jiguang.b.b;

import android.app.Service;
import android.content.Context;

public class e {
    private static final e instance = new e();
    private Context context;

    public static e a() { return instance; }

    public void a(Context ctx) { context = ctx.getApplicationContext(); }

    public void a(Service service) { g.a_3.set(true); }

    public void c() { g.a_3.set(false); }
}
