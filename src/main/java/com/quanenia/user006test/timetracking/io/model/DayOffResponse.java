/*
 * Wraps the leave figures for the current and the previous year, each a DayOffModel parsed from
 * its own JSON key; extending SugarRecord lets the response be stored through Sugar ORM.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class DayOffResponse extends SugarRecord {
    @SerializedName("CurrentYear")
    private DayOffModel currentYearDayOff;
    /**
     * Either year is null when its key is absent from the reply.
     */
    @SerializedName("PreviousYear")
    private DayOffModel previousYearDayOff;

    public DayOffModel getCurrentYearDayOff() {
        return currentYearDayOff;
    }

    public void setCurrentYearDayOff(DayOffModel currentYearDayOff) {
        this.currentYearDayOff = currentYearDayOff;
    }

    public DayOffModel getPreviousYearDayOff() {
        return previousYearDayOff;
    }

    public void setPreviousYearDayOff(DayOffModel previousYearDayOff) {
        this.previousYearDayOff = previousYearDayOff;
    }
}
