/*
 * Read-only Gson model of one notification.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * A notification for the user; CreatedAt is UTC.
 */
public class Notification {
    @SerializedName("NotificationId")
    private long notificationId;
    /**
     * The JSON key is IsRead, so isRead is the getter. A missing key leaves false, meaning unread.
     */
    @SerializedName("IsRead")
    private boolean read;
    @SerializedName("CreatedAt")
    private String createdAt;
    @SerializedName("Content")
    private String content;

    public long getNotificationId() {
        return notificationId;
    }

    public boolean isRead() {
        return read;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getContent() {
        return content;
    }
}
