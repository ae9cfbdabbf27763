/*
 * Read-only Gson model of a task attachment. It is Serializable like the DescriptionDataBase that
 * holds these in a list, and its tag element type is the one Attachment also uses.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Task attachment. FileSize is in bytes, CreatedAt is UTC, TaskDetailsTags holds the document type
 * (TagValue "1" image, "2" pdf).
 */
public class TaskAttachment implements Serializable {
    @SerializedName("Id")
    private int id;
    @SerializedName("Blob")
    private String blob;
    @SerializedName("Note")
    private String note;
    /**
     * A long byte count: for example, 2097152 is 2 MiB.
     */
    @SerializedName("FileSize")
    private long fileSize;
    /**
     * Here CreatedBy is a numeric user id, while TaskWorkLog's CreatedBy is a name.
     */
    @SerializedName("CreatedBy")
    private long createdBy;
    @SerializedName("CreatedByName")
    private String createdByName;
    @SerializedName("CreatedAt")
    private String createdAt;
    /**
     * The key is TaskDetailsTags, not Attachment's Tags. The list is null when the key is absent.
     */
    @SerializedName("TaskDetailsTags")
    private List<BusinessTripDetailTag> taskDetailsTags;

    public int getId() {
        return id;
    }

    public String getBlob() {
        return blob;
    }

    public String getNote() {
        return note;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<BusinessTripDetailTag> getTaskDetailsTags() {
        return taskDetailsTags;
    }
}
