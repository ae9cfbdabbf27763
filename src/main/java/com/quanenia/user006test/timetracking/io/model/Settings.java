/*
 * Three feature flags read from the JSON keys Geofencing, Supplier and Porter; each is a primitive
 * boolean, so a missing key reads as false and never as null.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

public class Settings {

    @SerializedName("Geofencing")
    private boolean geofencing;

    @SerializedName("Supplier")
    private boolean supplier;
    @SerializedName("Porter")
    private boolean porter;

    public boolean isSupplier() {
        return supplier;
    }

    public void setSupplier(boolean supplier) {
        this.supplier = supplier;
    }

    public boolean isPorter() {
        return porter;
    }

    public void setPorter(boolean porter) {
        this.porter = porter;
    }

    public boolean isGeofencing() {
        return geofencing;
    }

    public void setGeofencing(boolean geofencing) {
        this.geofencing = geofencing;
    }
}
