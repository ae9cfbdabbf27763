package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * One planned working interval of today: WorkStart and WorkEnd are UTC, WorkingTime and BreakTime
 * are whole seconds as text.
 */
public class WorkTime {
    @SerializedName("WorkStart")
    private String workStart;
    @SerializedName("WorkEnd")
    private String workEnd;
    @SerializedName("WorkingTime")
    private String workingTime;
    @SerializedName("BreakTime")
    private String breakTime;

    public String getWorkStart() {
        return workStart;
    }

    public String getWorkEnd() {
        return workEnd;
    }

    public String getWorkingTime() {
        return workingTime;
    }

    public String getBreakTime() {
        return breakTime;
    }
}
