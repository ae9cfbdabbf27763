package com.quanenia.user006test.timetracking.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.util.CheckerUtil;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

/**
 * With geofencing on, the work place fences replace the start/stop button: entering a fence while
 * no session runs records a start (1), leaving it during a session records a finish (2), after a
 * back to work (4) when paused. The events are stored with the triggering location as the work
 * clock stores them, then CheckerUtil sends them and updates the figures.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent == null || geofencingEvent.hasError())
            return;

        int transition = geofencingEvent.getGeofenceTransition();
        int status = SharedPref.getCurrentStatus();
        String time = DateTimeUtils.getTime();
        Location location = geofencingEvent.getTriggeringLocation();
        if (transition == Geofence.GEOFENCE_TRANSITION_ENTER && status == 2) {
            saveEvent(1, time, location);
        } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT && status != 2) {
            if (status == 3)
                saveEvent(4, time, location);
            saveEvent(2, time, location);
            SharedPref.setActiveSessionStart(context, 0);
        } else {
            return;
        }

        if (!SharedPref.isCheckerWorking(context)) {
            // null when onReceive is called directly rather than for a delivered broadcast
            PendingResult result = goAsync();
            new CheckerUtil().start(context, () -> {
                if (result != null)
                    result.finish();
            });
        }
    }

    private void saveEvent(int type, String time, Location location) {
        SessionEventLocal event = new SessionEventLocal();
        event.setSessionType(type);
        event.setTime(time);
        event.setTimeInMillis(DateTimeUtils.stringToMillis(time));
        event.setLatitude(location == null ? null : String.valueOf(location.getLatitude()));
        event.setLongitude(location == null ? null : String.valueOf(location.getLongitude()));
        event.setSentToServer(false);
        event.setShouldAskForId(type == 1);
        event.save();
    }
}
