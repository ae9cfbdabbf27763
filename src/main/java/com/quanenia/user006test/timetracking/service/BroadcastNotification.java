package com.quanenia.user006test.timetracking.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.util.NotificationsUtils;

/**
 * Receives the work-end and pause-end alarms set by the work clock and posts the matching
 * notification: "work_time" when the working time is used up, "pause_time" when the pause is
 * about to end.
 */
public class BroadcastNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("work_time".equals(type)) {
            NotificationsUtils.sendNotification(context, context.getString(R.string.work_time_over_notification), "TimeTrack");
        } else if ("pause_time".equals(type)) {
            NotificationsUtils.sendNotification(context, context.getString(R.string.pause_ending_notification), "TimeTrack");
        }
    }
}
