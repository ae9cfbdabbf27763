package com.quanenia.user006test.timetracking.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.quanenia.user006test.timetracking.util.OfflinePostUtils;

/**
 * Runs when a network is available (job 1) and uploads the tasks and trips saved offline.
 */
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        new OfflinePostUtils(isFinished -> jobFinished(params, false)).execute();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // retry later when the job is stopped before the uploads were dispatched
        return true;
    }
}
