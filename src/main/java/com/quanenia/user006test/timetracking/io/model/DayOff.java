/*
 * Gson model of a day-off request. The id and status come only from JSON, while type, dates and
 * description also have setters, so code can fill them in on an instance.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * One day-off request. RequestType: 2 sick leave, 3 day off, 4 vacation, 6 other; Status: 3 pending,
 * 11 rejected, 13 approved. Dates are UTC.
 */
public class DayOff {
    /**
     * Stays 0 on an instance made with new, since nothing here sets it.
     */
    @SerializedName("DayOffId")
    private int dayOffId;
    @SerializedName("RequestType")
    private int requestType;
    /**
     * A new instance keeps 0, which matches none of the status codes listed above.
     */
    @SerializedName("Status")
    private int status;
    /**
     * Kept as text: setStartDate stores any string as given, without parsing it or checking that
     * it is UTC.
     */
    @SerializedName("StartDate")
    private String startDate;
    @SerializedName("EndDate")
    private String endDate;
    @SerializedName("Description")
    private String description;

    public int getDayOffId() {
        return dayOffId;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getStatus() {
        return status;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
