package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One work log entry of a task; CreatedBy is the author's name and CreatedAt is UTC.
 */
public class TaskWorkLog implements Serializable {
    /**
     * The field name differs from the getter. The JSON key WorkLogId is what fills it.
     */
    @SerializedName("WorkLogId")
    private long workLogIdId;
    @SerializedName("Content")
    private String content;
    @SerializedName("CreatedAt")
    private String createdAt;
    /**
     * The author's name as text, not a numeric id.
     */
    @SerializedName("CreatedBy")
    private String createdBy;

    public long getWorkLogId() {
        return workLogIdId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }
}
