package com.quanenia.user006test.timetracking.io.model;

import com.orm.SugarRecord;

/**
 * A work session event kept on the device until it is sent. Type: 1 start, 2 stop, 3 pause,
 * 4 back to work, 5 back to work and stop, 6 location. Time is local "yyyy-MM-dd'T'HH:mm:ss";
 * timeInMillis is the same moment in epoch milliseconds.
 */
public class SessionEventLocal extends SugarRecord {
    /**
     * 0 until it is set, which is none of the listed types.
     */
    private int sessionType;
    private String time;
    private long timeInMillis;
    private String latitude;
    private String longitude;
    private boolean sentToServer;
    private boolean shouldAskForId;

    /**
     * Sugar needs this no-argument constructor to rebuild rows from the table.
     */
    public SessionEventLocal() {
    }

    /**
     * Time and coordinates are left null here. Set time to the same moment as timeInMillis.
     */
    public SessionEventLocal(int sessionType, long timeInMillis) {
        this.sessionType = sessionType;
        this.timeInMillis = timeInMillis;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isSentToServer() {
        return sentToServer;
    }

    public void setSentToServer(boolean sentToServer) {
        this.sentToServer = sentToServer;
    }

    public boolean isShouldAskForId() {
        return shouldAskForId;
    }

    public void setShouldAskForId(boolean shouldAskForId) {
        this.shouldAskForId = shouldAskForId;
    }
}
