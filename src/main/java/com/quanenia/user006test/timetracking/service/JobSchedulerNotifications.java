package com.quanenia.user006test.timetracking.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.util.NotificationsUtils;

/**
 * Reminders scheduled by the work clock where alarms are not used: job 2 when the working time is
 * used up, job 3 ten minutes before the pause ends.
 */
public class JobSchedulerNotifications extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (params.getJobId() == 2) {
            NotificationsUtils.sendNotification(this, getString(R.string.work_time_over_notification), "TimeTrack");
        } else if (params.getJobId() == 3) {
            NotificationsUtils.sendNotification(this, getString(R.string.pause_ending_notification), "TimeTrack");
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
