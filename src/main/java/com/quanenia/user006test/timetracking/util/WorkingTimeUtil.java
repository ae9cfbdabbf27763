package com.quanenia.user006test.timetracking.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.model.WorkTime;

import java.lang.reflect.Type;
import java.util.List;

public class WorkingTimeUtil {

    /**
     * Sums stored working times and multiplies by 1000, e.g. entries "30" and "90" give 120000.
     * Stored JSON that is missing makes the list null and gives 0, and a non-numeric entry throws
     * NumberFormatException. The int can overflow past about 2.1 billion, which is roughly
     * 24.8 days in total.
     */
    public static Integer getTotalWorkingTime(){
        Type type = new TypeToken<List<WorkTime>>() {}.getType();
        List<WorkTime> workingTimesList = new Gson().fromJson(SharedPref.getWorkTimeString(TimeTrackingApplication.getAppContext()), type);

        int totalWorkingTime = 0;
        if (workingTimesList != null) for(WorkTime workTime : workingTimesList) {
            totalWorkingTime +=  Integer.parseInt(workTime.getWorkingTime())*1000;
        }
        return totalWorkingTime;
    }

    /**
     * Same as getTotalWorkingTime but sums break times; the same null, parse and overflow rules
     * apply.
     */
    public static Integer getTotalPauseTime(){
        Type type = new TypeToken<List<WorkTime>>() {}.getType();

        List<WorkTime> workingTimesList = new Gson().fromJson(SharedPref.getWorkTimeString(TimeTrackingApplication.getAppContext()), type);

        int totalPauseTime = 0;
        if (workingTimesList != null) for(WorkTime workTime : workingTimesList) {
            totalPauseTime +=  Integer.parseInt(workTime.getBreakTime())*1000;
        }

        return totalPauseTime;
    }
}
