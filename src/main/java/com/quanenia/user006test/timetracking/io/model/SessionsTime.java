/*
 * Stores work sessions as Sugar ORM rows, each a start and a stop in milliseconds.
 * getTodayWorkedTime sums every stored row and measures an unfinished one up to the time from
 * DateTimeUtils.getTrueTime. getRemainingTime subtracts that sum from an expected work time.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.orm.SugarRecord;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;

import java.util.List;

public class SessionsTime extends SugarRecord {
    private long sessionStart;
    private long sessionStop;

    public long getSessionStart() {
        return sessionStart;
    }

    public void setSessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
    }

    public long getSessionStop() {
        return sessionStop;
    }

    public void setSessionStop(long sessionStop) {
        this.sessionStop = sessionStop;
    }

    public static long getTodayWorkedTime() {
        List<SessionsTime> sessionsTimes = SessionsTime.listAll(SessionsTime.class);
        long workedTimeMillis = 0;
        for (SessionsTime sessionTime :
                sessionsTimes) {
            // Either end at 0 marks the session as open, so its length grows with each call. A
            // closed session adds stop minus start; for example, 09:00 to 12:30 adds 12600000 ms.
            if (sessionTime.getSessionStart() == 0 || sessionTime.getSessionStop() == 0) {
                long workedFromStart = DateTimeUtils.getTrueTime().getTime() - sessionTime.getSessionStart();
                workedTimeMillis += workedFromStart;
            } else {
                long sessionTimeRecorded = sessionTime.getSessionStop() - sessionTime.getSessionStart();
                workedTimeMillis += sessionTimeRecorded;
            }
        }
        return workedTimeMillis;
    }

    /**
     * The result goes below zero once the expected time is exceeded; for example, 28800000
     * expected and 30600000 worked gives -1800000.
     */
    public static long getRemainingTime(long expectedWorkTime) {
        return expectedWorkTime - getTodayWorkedTime();
    }

}
