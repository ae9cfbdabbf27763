/*
 * Gson model for a summary: three task counts, this month's work time, overtime and lateness as
 * strings, a workload string and a list of TeamOverview rows. It only stores values and computes
 * nothing. Serializable lets the whole object be passed on at once.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Overview implements Serializable {

    /**
     * Task counts are ints and default to 0 when a key is missing.
     */
    @SerializedName("InProgressTasks")
    private int in_progress_tasks;
    @SerializedName("DoneTasks")
    private int done_tasks;
    @SerializedName("FailedTasks")
    private int failed_tasks;
    /**
     * The field name differs from the JSON key ThisMonthWorkTime, and only the annotation ties
     * them together. Renaming the field is harmless, but changing the annotation breaks parsing.
     * Time values stay as the server's strings, with no parsing or unit conversion here.
     */
    @SerializedName("ThisMonthWorkTime")
    private String this_month_working_time;
    @SerializedName("ThisMonthOvertime")
    private String thisMonthOvertime;
    @SerializedName("ThisMonthLate")
    private String thisMonthLate;
    @SerializedName("Workload")
    private String workload;
    /**
     * This is null if TeamOverview is absent from the JSON. Serializing this object also needs
     * TeamOverview to be Serializable, or it throws NotSerializableException.
     */
    @SerializedName("TeamOverview")
    private List<TeamOverview> teamOverviewList;

    public String getWorkload() {
        return workload;
    }

    public void setWorkload(String workload) {
        this.workload = workload;
    }

    public String getThis_month_working_time() {
        return this_month_working_time;
    }

    public void setThis_month_working_time(String this_month_working_time) {
        this.this_month_working_time = this_month_working_time;
    }

    public int getIn_progress_tasks() {
        return in_progress_tasks;
    }

    public void setIn_progress_tasks(int in_progress_tasks) {
        this.in_progress_tasks = in_progress_tasks;
    }

    public int getDone_tasks() {
        return done_tasks;
    }

    public void setDone_tasks(int done_tasks) {
        this.done_tasks = done_tasks;
    }

    public int getFailed_tasks() {
        return failed_tasks;
    }

    public void setFailed_tasks(int failed_tasks) {
        this.failed_tasks = failed_tasks;
    }

    public String getThisMonthOvertime() {
        return thisMonthOvertime;
    }

    public void setThisMonthOvertime(String thisMonthOvertime) {
        this.thisMonthOvertime = thisMonthOvertime;
    }

    public String getThisMonthLate() {
        return thisMonthLate;
    }

    public void setThisMonthLate(String thisMonthLate) {
        this.thisMonthLate = thisMonthLate;
    }

    public List<TeamOverview> getTeamOverviewList() {
        return teamOverviewList;
    }

    public void setTeamOverviewList(List<TeamOverview> teamOverviewList) {
        this.teamOverviewList = teamOverviewList;
    }
}
