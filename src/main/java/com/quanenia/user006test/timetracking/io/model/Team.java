package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A team. Color is "#RRGGBB" or null; Workload is shown as it comes. Serializable because it is
 * handed back to the previous screen as a result.
 */
public class Team implements Serializable {
    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;
    /**
     * Check for null before parsing. For example, "#FF0000" is red.
     */
    @SerializedName("Color")
    private String color;
    @SerializedName("CompanyName")
    private String companyName;
    /**
     * A count sent by the server, separate from personList, which may be null.
     */
    @SerializedName("Members")
    private int members;
    @SerializedName("Workload")
    private String workload;
    /**
     * Serializing a Team also writes these Persons, so Person must stay Serializable.
     */
    @SerializedName("PersonList")
    private List<Person> personList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getMembers() {
        return members;
    }

    public String getWorkload() {
        return workload;
    }

    public List<Person> getPersonList() {
        return personList;
    }
}
