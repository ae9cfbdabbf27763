/*
 * Read-only Gson model of a team member: every field comes from the JSON key beside it, and
 * nothing here changes it. Serializing a Person also serializes its Tasks list, whose element type
 * DescriptionDataBase implements Serializable as well.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A team member. Status: 1 active, 2 pause, 3 inactive. TimeStamp (time of the last location) and
 * WorkStart are UTC. Serializable because it is handed back to the previous screen as a result.
 */
public class Person implements Serializable {
    @SerializedName("Id")
    private int id;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("Avatar")
    private String avatar;
    @SerializedName("Title")
    private String title;
    @SerializedName("Department")
    private String department;
    /**
     * A missing Status stays 0, outside the range 1 to 3.
     */
    @SerializedName("Status")
    private int status;
    /**
     * Coordinates stay as text, and are null when the JSON has none.
     */
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("TimeStamp")
    private String timeStamp;
    @SerializedName("WorkStart")
    private String workStart;
    /**
     * Null when the JSON omits Tasks, unlike DescriptionDataBase's own lists, which start empty.
     */
    @SerializedName("Tasks")
    private List<DescriptionDataBase> tasks;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public int getStatus() {
        return status;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getWorkStart() {
        return workStart;
    }

    public List<DescriptionDataBase> getTasks() {
        return tasks;
    }
}
