// Stand-in for Play Core's AppUpdateInfo: an available update allows every update type.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {

    private final boolean updateAvailable;

    AppUpdateInfo(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public int updateAvailability() {
        return updateAvailable ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailable;
    }
}
