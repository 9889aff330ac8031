// Stand-in for JCore's obfuscated service binder (the JCore SDK jar is not served).
package cn.jiguang.e.a;

public class a extends cn.jiguang.android.b {
}
