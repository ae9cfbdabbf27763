/*
 * Read-only Gson model of one team's task figures. Counts are ints and percentages are strings,
 * and nothing here derives the percentages from the counts or checks that they agree.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * Task figures of one team in the overview; the percentages are shown as they come.
 */
public class TeamOverview {
    @SerializedName("TeamName")
    private String teamName;
    @SerializedName("Members")
    private int members;
    /**
     * A count missing from the JSON reads 0.
     */
    @SerializedName("DoneTasks")
    private int doneTasks;
    @SerializedName("FailedTasks")
    private int failedTasks;
    @SerializedName("InProgressTasks")
    private int inProgressTasks;
    /**
     * Kept as whatever text the server sends, without parsing. Null when the key is missing.
     */
    @SerializedName("DoneTasksPercentage")
    private String doneTasksPercentage;
    @SerializedName("FailedTasksPercentage")
    private String failedTasksPercentage;
    @SerializedName("InProgressTasksPercentage")
    private String inProgressTasksPercentage;

    public String getTeamName() {
        return teamName;
    }

    public int getMembers() {
        return members;
    }

    public int getDoneTasks() {
        return doneTasks;
    }

    public int getFailedTasks() {
        return failedTasks;
    }

    public int getInProgressTasks() {
        return inProgressTasks;
    }

    public String getDoneTasksPercentage() {
        return doneTasksPercentage;
    }

    public String getFailedTasksPercentage() {
        return failedTasksPercentage;
    }

    public String getInProgressTasksPercentage() {
        return inProgressTasksPercentage;
    }
}
