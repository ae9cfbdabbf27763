package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

/**
 * A business trip, from JSON and stored with SugarRecord. Picture is a Google Places place id;
 * dates are UTC. A trip with a server id (TripId) counts as sent; OfflinePostUtils uploads the
 * others.
 */
public class BusinessTripDetails extends SugarRecord {
    /**
     * Stays 0 until the server has created the trip, and also when the key is missing.
     */
    @SerializedName("TripId")
    private int tripId;
    @SerializedName("Name")
    private String name;
    @SerializedName("CityName")
    private String cityName;
    @SerializedName("Description")
    private String description;
    @SerializedName("StartDate")
    private String startDate;
    @SerializedName("EndDate")
    private String endDate;
    @SerializedName("Picture")
    private String picture;
    /**
     * This has no JSON key and is set locally after an upload.
     */
    private boolean sentToServer;

    public int getTripId() {
        return tripId;
    }

    public String getName() {
        return name;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isSentToServer() {
        // A non-zero tripId alone is enough, so the flag matters only for trips the server has not
        // numbered.
        return sentToServer || tripId != 0;
    }

    public void setSentToServer(boolean sentToServer) {
        this.sentToServer = sentToServer;
    }
}
