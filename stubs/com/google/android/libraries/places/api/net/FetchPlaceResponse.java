// Stand-in for the Places SDK's FetchPlaceResponse; never produced here, since every fetch fails.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public abstract class FetchPlaceResponse {
    public abstract Place getPlace();
}
