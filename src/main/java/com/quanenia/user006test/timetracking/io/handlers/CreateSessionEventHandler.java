/*
 * Sends one recorded session event to the service's addEvent call and, on success, marks the local
 * record as sent unless it is a location event. The body wraps the event in a one-element
 * SessionEvents list, converts its time to UTC, and adds the session id and company id read from
 * SharedPref. A WORK_START event sends id 0 instead of a stored session id, and the returned Long
 * goes on to NetworkHandler's onResponse.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateSessionEventHandler extends NetworkHandler<Long> {
    private SessionEventLocal mSessionEvent;

    public CreateSessionEventHandler(SessionEventLocal sessionEvent) {
        mSessionEvent = sessionEvent;
    }

    @Override
    protected ServiceCall<Long> createRequest(OnCompleteListener<Long> onCompleteListener, OnErrorListener onErrorListener) {
        return getService().addEvent(createBody(mSessionEvent));
    }

    @Override
    protected void onResponse(Long sessionId) {
        super.onResponse(sessionId);

        // Location events are not flagged as sent or saved here, even after a successful upload.
        if (mSessionEvent.getSessionType() != Constants.LOCATION) {
            mSessionEvent.setSentToServer(true);
            // save persists the sent flag on the local record; without it the change would exist
            // only in memory.
            mSessionEvent.save();
        }
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }

    private HashMap<String, Object> createBody(SessionEventLocal sessionEvent) {
        HashMap<String,Object> body = new HashMap<>();
        List<SessionEventModel> sessionEvents = new ArrayList<>();
        // Only the time is converted to UTC; latitude and longitude go in as the stored strings.
        sessionEvents.add(new SessionEventModel(sessionEvent.getSessionType(),
                DateTimeUtils.convertToUtc(sessionEvent.getTime()),
                sessionEvent.getLatitude(),
                sessionEvent.getLongitude()));

        // Worked case: a WORK_START event sends 0L, while any other type sends the session id
        // stored in SharedPref, read with the application context.
        body.put("id", sessionEvent.getSessionType() == Constants.WORK_START? 0L: SharedPref.getSessionId(TimeTrackingApplication.getAppContext()));
        body.put("SessionEvents", sessionEvents);
        body.put("CompanyId", SharedPref.getCompanyId(TimeTrackingApplication.getAppContext()));

        return body;
    }


    /**
     * One entry of the SessionEvents list, holding the event type as an int and time, latitude and
     * longitude as strings.
     */
    static class SessionEventModel {
        private int EventType;
        private String Time;
        private String Latitude;
        private String Longitude;

        public SessionEventModel(int eventType, String time, String latitude, String longitude) {
            EventType = eventType;
            Time = time;
            Latitude = latitude;
            Longitude = longitude;
        }

        public int getEventType() {
            return EventType;
        }

        public void setEventType(int eventType) {
            EventType = eventType;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String latitude) {
            Latitude = latitude;
        }

        public String getLongitude() {
            return Longitude;
        }

        public void setLongitude(String longitude) {
            Longitude = longitude;
        }
    }
}
