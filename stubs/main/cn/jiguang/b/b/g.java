// Stand-in for JCore's obfuscated state (the JCore SDK jar is not served): whether the core is running, as PushService logs it.
package cn.jiguang.b.b;

import java.util.concurrent.atomic.AtomicBoolean;

public class g {
    public static final AtomicBoolean a_3 = new AtomicBoolean(false);
}
