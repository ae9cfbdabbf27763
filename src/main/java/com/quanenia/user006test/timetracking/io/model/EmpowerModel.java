/*
 * Carries three integer percentages read from JSON, one for time, one for tasks and an average of
 * them. The class only stores them, so the average is whatever the server sent.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

public class EmpowerModel {

    /**
     * These are plain ints, so an absent key reads as 0, and a fractional JSON number fails to
     * parse.
     */
    @SerializedName("TimePercentage")
    private int timePercentage;
    @SerializedName("TaskPercentage")
    private int taskPercentage;
    @SerializedName("AveragePercentage")
    private int averagePercentage;

    public int getTimePercentage() {
        return timePercentage;
    }

    public void setTimePercentage(int timePercentage) {
        this.timePercentage = timePercentage;
    }

    public int getTaskPercentage() {
        return taskPercentage;
    }

    public void setTaskPercentage(int taskPercentage) {
        this.taskPercentage = taskPercentage;
    }

    public int getAveragePercentage() {
        return averagePercentage;
    }

    public void setAveragePercentage(int averagePercentage) {
        this.averagePercentage = averagePercentage;
    }
}
