// Stand-in for JCore's obfuscated service holder (the JCore SDK jar is not served): keeps the running push service.
package cn.jiguang.b.b;

import android.app.Service;

public class b {
    public static Service service;

    public static void a(Service s) { service = s; }
}
