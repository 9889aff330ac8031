// Stand-in for the support library's ContextCompat (support-compat is served only as an .aar): the framework call.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // No null check here, unlike support-compat, which throws IllegalArgumentException for a
        // null permission.
        return context.checkSelfPermission(permission);
    }
}
