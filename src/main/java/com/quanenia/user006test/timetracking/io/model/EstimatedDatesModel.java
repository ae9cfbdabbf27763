package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of api/Task/MinimumDates: whether the workload exceeds the working time, and the
 * recommended UTC dates (empty or null when there is nothing to recommend).
 */
public class EstimatedDatesModel {
    /**
     * False when the key is missing.
     */
    @SerializedName("ExceedWorkingTime")
    private boolean exceedWorkingTime;
    /**
     * Check for null and for empty before parsing, since both mean there is no recommendation.
     */
    @SerializedName("StartDate")
    private String startDate;
    @SerializedName("DueDate")
    private String dueDate;

    public boolean isExceedWorkingTime() {
        return exceedWorkingTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getDueDate() {
        return dueDate;
    }
}
