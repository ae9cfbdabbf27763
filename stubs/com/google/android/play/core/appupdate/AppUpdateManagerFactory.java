// Stand-in for Play Core's in-app update (no Play Store here): the manager answers that no update
// is available. Test hook: setUpdateAvailable(context, true) makes an immediate update available
// for this application (a new Robolectric test starts with none).
package com.google.android.play.core.appupdate;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public final class AppUpdateManagerFactory {

    private static final Map<Context, Boolean> UPDATE_AVAILABLE = new WeakHashMap<>();

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(Boolean.TRUE.equals(UPDATE_AVAILABLE.get(context.getApplicationContext())));
    }

    /** Test hook. */
    public static void setUpdateAvailable(Context context, boolean available) {
        UPDATE_AVAILABLE.put(context.getApplicationContext(), available);
    }
}
