// Stand-in for the support library's LocalBroadcastManager (served only as .aar): broadcasts inside the app's own package.
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;

public final class LocalBroadcastManager {

    private final Context appContext;

    private LocalBroadcastManager(Context context) {
        appContext = context;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context.getApplicationContext());
    }

    public boolean sendBroadcast(Intent intent) {
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
        return true;
    }
}
