// Stand-in for Google Play services' LocationAvailability: only named as a callback parameter here.
package com.google.android.gms.location;

public final class LocationAvailability {

    private LocationAvailability() {
    }
}
