/*
 * Read-only Gson model of one location. Callers must parse the coordinate strings into numbers
 * themselves.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * A work location: coordinates as numeric strings and the geofence radius in metres.
 */
public class Locations {
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    /**
     * A missing Perimeter stays 0, a radius of zero metres.
     */
    @SerializedName("Perimeter")
    private int perimeter;
    @SerializedName("CompanyId")
    private long companyId;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getPerimeter() {
        return perimeter;
    }

    public long getCompanyId() {
        return companyId;
    }
}
