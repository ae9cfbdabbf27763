// Stand-in for the Places SDK (com.google.android.libraries.places), not served here; there is no
// Places server, so every fetch of the client fails with ApiException.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
    }

    public static PlacesClient createClient(Context context) {
        // Needs no initialize() first, unlike the Places SDK, which throws.
        return new PlacesClient();
    }
}
