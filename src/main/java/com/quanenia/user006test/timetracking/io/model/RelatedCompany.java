/*
 * Read-only Gson model of a related company, which pairs its id and name with that company's
 * geofence flag and locations.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Another company the user works for, with its own locations.
 */
public class RelatedCompany {
    @SerializedName("CompanyId")
    private long companyId;
    @SerializedName("CompanyName")
    private String companyName;
    /**
     * A missing flag reads false.
     */
    @SerializedName("GeofenceEnabled")
    private boolean geofenceEnabled;
    /**
     * Null when absent. Each Locations element carries its own CompanyId, and nothing here checks
     * it against companyId.
     */
    @SerializedName("Locations")
    private List<Locations> locations;

    public long getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isGeofenceEnabled() {
        return geofenceEnabled;
    }

    public List<Locations> getLocations() {
        return locations;
    }
}
