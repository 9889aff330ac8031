// Stand-in for JCore's binder type (the JCore SDK jar is not served): the binder PushService returns from onBind.
package cn.jiguang.android;

import android.os.Binder;

public class b extends Binder {
}
