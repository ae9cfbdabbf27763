/*
 * Gson model for one year's leave figures: the year, integer totals for vacation, days off, other
 * absences and sick leave, and the list of individual DayOff entries. Each field is read from the
 * capitalized JSON key named in its annotation.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DayOffModel {
    @SerializedName("Year")
    private int year;

    /**
     * The totals are plain ints, so a key missing from the JSON leaves the value at 0 rather than
     * null.
     */
    @SerializedName("Vacation")
    private int vacation;
    @SerializedName("DayOff")
    private int dayOff;
    @SerializedName("Other")
    private int other;
    @SerializedName("SickLeave")
    private int sickLeave;

    /**
     * This stays null when the JSON has no DayOffList key, and a loop over it would then throw.
     */
    @SerializedName("DayOffList")
    private List<DayOff> dayOffList;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getVacation() {
        return vacation;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }

    public int getDayOff() {
        return dayOff;
    }

    public void setDayOff(int dayOff) {
        this.dayOff = dayOff;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public int getSickLeave() {
        return sickLeave;
    }

    public void setSickLeave(int sickLeave) {
        this.sickLeave = sickLeave;
    }

    public List<DayOff> getDayOffList() {
        return dayOffList;
    }

    public void setDayOffList(List<DayOff> dayOffList) {
        this.dayOffList = dayOffList;
    }
}
