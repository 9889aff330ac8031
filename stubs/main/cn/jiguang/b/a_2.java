// Stand-in for JCore's obfuscated constants (the JCore SDK jar is not served): the SDK version PushService logs.
package cn.jiguang.b;

public class a_2 {
    public static final String c_3 = "stand-in";
}
