// Stand-in for the Places SDK's PlacesClient: with no Places server here, fetchPlace and fetchPhoto
// fail with ApiException (NETWORK_ERROR), so the caller's own fallback runs.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlacesClient {

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return Tasks.forException(noServer());
    }

    public Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request) {
        return Tasks.forException(noServer());
    }

    private static ApiException noServer() {
        return new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, "No Places server"));
    }
}
