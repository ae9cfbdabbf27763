/*
 * Gson fills the week's totals and its per-day entries from their PascalCase keys; the totals stay
 * as the server's text and are not parsed here.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Totals of the current week and one AllSessions entry per day from Monday.
 */
public class WeeklyOverviewModel {
    @SerializedName("Late")
    private String late;
    @SerializedName("WorkTime")
    private String workTime;
    @SerializedName("Overtime")
    private String overtime;
    /**
     * Null if DailyOverview is missing from the JSON, so callers must check before iterating.
     */
    @SerializedName("DailyOverview")
    private List<AllSessions> dailyOverview;

    public String getLate() {
        return late;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getOvertime() {
        return overtime;
    }

    public List<AllSessions> getDailyOverview() {
        return dailyOverview;
    }
}
