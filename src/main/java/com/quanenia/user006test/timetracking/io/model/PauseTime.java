/*
 * Stores pause intervals as Sugar ORM rows and sums them to tell how much pause has been taken and
 * how much is left. getTodayPausedTime adds every stored row, with no filter by date, and counts
 * an open interval up to the time from DateTimeUtils.getTrueTime. isPauseOver and pauseLeft
 * compare that sum with an allowed pause length. whenWasPauseFinished estimates the end moment
 * from the active pause start kept in SharedPref.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.orm.SugarRecord;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import java.util.List;

public class PauseTime extends SugarRecord {
    /**
     * These are millisecond timestamps, since they are subtracted from getTrueTime().getTime(); a
     * value of 0 marks an end that is not set.
     */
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

    public static long getTodayPausedTime() {
        List<PauseTime> pauseTimes = PauseTime.listAll(PauseTime.class);
        long pausedTimeMillis = 0;
        for (PauseTime pauseTime :
                pauseTimes) {
            // A row missing either end counts as still running and is measured up to now; for
            // example, a start of 10:00:00 with the time now at 10:05:00 adds 300000 ms.
            if (pauseTime.getSessionStart() == 0 || pauseTime.getSessionStop() == 0) {
                long pausedFromStart = DateTimeUtils.getTrueTime().getTime() - pauseTime.getSessionStart();
                pausedTimeMillis += pausedFromStart;
            } else {
                long sessionTime = pauseTime.getSessionStop() - pauseTime.getSessionStart();
                pausedTimeMillis += sessionTime;
            }
        }
        return pausedTimeMillis;
    }

    /**
     * True once the summed pause reaches or passes pauseSet, so equality already counts as over.
     */
    public static boolean isPauseOver(long pauseSet) {
        long pausedTime = getTodayPausedTime();
        return pauseSet <= pausedTime;
    }

    /**
     * The result goes negative when more pause was taken than allowed; for example, 1800000
     * allowed and 2100000 taken gives -300000.
     */
    public static long pauseLeft(long pauseTime) {
        return pauseTime - getTodayPausedTime();
    }

    /**
     * Subtracts each closed interval from pauseLeft and adds the rest to the active pause start.
     * For example, a pauseLeft of 1800000, one closed pause of 600000 and an active start T give T
     * + 1200000.
     */
    public static long whenWasPauseFinished(long pauseLeft) {
        long pauseLeftFromStart = pauseLeft;
        List<PauseTime> pauseTimes = PauseTime.listAll(PauseTime.class);
        for (PauseTime pauseTime : pauseTimes) {
            // Open rows are skipped here, while getTodayPausedTime counts them.
            if (pauseTime.getSessionStart() == 0 || pauseTime.getSessionStop() == 0) {
                continue;
            }
            pauseLeftFromStart -= pauseTime.getSessionStop() - pauseTime.getSessionStart();
        }

        return SharedPref.getActivePauseStart(TimeTrackingApplication.getAppContext()) + pauseLeftFromStart;
    }
}
