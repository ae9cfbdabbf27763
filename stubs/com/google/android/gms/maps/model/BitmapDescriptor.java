// Stand-in for Google Maps' BitmapDescriptor: a marker icon, here the drawable resource it names.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Test hook: the drawable resource of this icon. */
    public int getResourceId() {
        return resourceId;
    }
}
