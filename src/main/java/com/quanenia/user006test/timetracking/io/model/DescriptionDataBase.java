package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A task, from JSON and cached with SugarRecord (the server id is taskId, column TASK_ID).
 * Status: 3 pending, 4 in progress, 5 done, 6 failed, 14 confirmed; Priority: 1 low, 2 standard,
 * 3 high. Dates are UTC; AssignedTo is a user id as text. A task with a server id counts as sent;
 * OfflinePostUtils uploads the others. Sugar cannot store the lists, so they are not columns and a
 * cached row reads them back empty.
 */
public class DescriptionDataBase extends SugarRecord implements Serializable {
    /**
     * The server id, separate from the row id SugarRecord keeps. It stays 0 until the server
     * assigns one.
     */
    @SerializedName("TaskId")
    private int taskId;
    /**
     * Gson reads either key into this field, and if both appear, the last one read wins.
     */
    @SerializedName(value = "Name", alternate = "TaskName")
    private String name;
    @SerializedName("Description")
    private String description;
    @SerializedName("DueDate")
    private String dueDate;
    @SerializedName("StartDate")
    private String startDate;
    /**
     * Mapped from CreatedAt despite the field name. Set it with setCreatedAt.
     */
    @SerializedName("CreatedAt")
    private String date;
    @SerializedName("Status")
    private int status;
    @SerializedName("Priority")
    private int priority;
    @SerializedName("Workload")
    private long workload;
    @SerializedName("CompanyId")
    private long companyId;
    @SerializedName("ParentId")
    private int parentId;
    @SerializedName("CreatedBy")
    private int createdBy;
    @SerializedName("CreatedByName")
    private String createdByName;
    @SerializedName("AssignedTo")
    private String assignedTo;
    @SerializedName("AssignedToName")
    private String assignedToName;
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    @Ignore
    @SerializedName("SubTasks")
    private List<DescriptionDataBase> subTasks = new ArrayList<>();
    @Ignore
    @SerializedName("TaskWorkLogs")
    private List<TaskWorkLog> taskWorkLogs = new ArrayList<>();
    /**
     * TaskWorkLog and TaskAttachment implement Serializable, so serializing a task also writes
     * these lists. They must stay Serializable.
     */
    @Ignore
    @SerializedName("TaskDetails")
    private List<TaskAttachment> taskDetails = new ArrayList<>();
    /**
     * This has no JSON key and is set locally once an upload has succeeded.
     */
    private boolean sentToServer;

    public int getTaskId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The same name as getName(): the server's Name and TaskName keys fill one field.
     */
    public String getTaskName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * The creation time (CreatedAt), as set by setCreatedAt.
     */
    public String getDate() {
        return date;
    }

    public void setCreatedAt(String createdAt) {
        this.date = createdAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public long getWorkload() {
        return workload;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public int getParentId() {
        return parentId;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getAssignedToName() {
        return assignedToName;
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

    public List<DescriptionDataBase> getSubTasks() {
        // Returns the live list rather than a copy, so changes made through it change the task.
        return subTasks;
    }

    public List<TaskWorkLog> getTaskWorkLogs() {
        return taskWorkLogs;
    }

    public List<TaskAttachment> getTaskDetails() {
        return taskDetails;
    }

    public boolean isSentToServer() {
        // A non-zero taskId alone is enough, so the flag matters only for tasks the server has not
        // numbered.
        return sentToServer || taskId != 0;
    }

    public void setSentToServer(boolean sentToServer) {
        this.sentToServer = sentToServer;
    }
}
