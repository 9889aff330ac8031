// Stand-in for JCore's obfuscated action dispatcher (the JCore SDK jar is not served): keeps the last action and extras handed on.
package cn.jiguang.b.d;

import android.content.Context;
import android.os.Bundle;

public class m {
    private static final m instance = new m();
    public String action;
    public Bundle extras;

    public static m a() { return instance; }

    public void a(Context context, String action, Bundle extras) {
        this.action = action;
        this.extras = extras;
    }
}
