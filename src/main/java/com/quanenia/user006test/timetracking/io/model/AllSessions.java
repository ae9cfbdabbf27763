package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

/**
 * One day of the weekly overview, from JSON and cached with SugarRecord. Start and Stop are UTC;
 * BreakTime and WorkingTime are "HH:mm:ss" durations. WorkTimeVioleted is null when the day was not
 * evaluated.
 */
public class AllSessions extends SugarRecord {
    /**
     * Sugar makes a column from each field name, so renaming a field changes the cached table.
     */
    @SerializedName("Date")
    private String date;
    @SerializedName("Start")
    private String start;
    @SerializedName("Stop")
    private String stop;
    /**
     * For example, "01:30:00" is ninety minutes.
     */
    @SerializedName("BreakTime")
    private String breakTime;
    @SerializedName("WorkingTime")
    private String workingTime;
    @SerializedName("Late")
    private String late;
    @SerializedName("Overtime")
    private String overtime;
    @SerializedName("WorkTimeVioleted")
    private Boolean workTimeVioleted;

    public String getDate() {
        return date;
    }

    public String getStart() {
        return start;
    }

    public String getStop() {
        return stop;
    }

    public String getBreakTime() {
        return breakTime;
    }

    public String getWorkingTime() {
        return workingTime;
    }

    public String getLate() {
        return late;
    }

    public String getOvertime() {
        return overtime;
    }

    public Boolean getWorkTimeVioleted() {
        return workTimeVioleted;
    }
}
