// Stand-in for Play Core's AppUpdateManager: see AppUpdateManagerFactory.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    private final boolean updateAvailable;

    AppUpdateManager(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        // Completes at once from the stored flag, unlike Play Core, which asks the Play Store
        // asynchronously.
        return new Task<>(new AppUpdateInfo(updateAvailable));
    }
}
