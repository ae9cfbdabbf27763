/*
 * Holds the signed-in account's fields as Gson reads them from the details JSON. Each field is
 * bound to its PascalCase key through SerializedName and filled by reflection, since the class has
 * no constructor arguments or setters. The getters only hand the stored values back.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in account (api/Account/details), kept as JSON in the "profile" preference.
 */
public class UserData {
    /**
     * A key absent from the JSON leaves the primitive fields at 0 (this id and companyId below),
     * while the String and List fields stay null.
     */
    @SerializedName("Id")
    private int id;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("Title")
    private String title;
    @SerializedName("Department")
    private String department;
    @SerializedName("Company")
    private String company;
    /**
     * Held as a long, unlike the int Id, so a company number above Integer.MAX_VALUE still fits.
     */
    @SerializedName("CompanyId")
    private long companyId;
    @SerializedName("CompanyLogo")
    private String companyLogo;
    @SerializedName("Avatar")
    private String avatar;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("Settings")
    private Settings settings;
    @SerializedName("Locations")
    private List<Locations> locations;
    @SerializedName("RelatedCompanies")
    private List<RelatedCompany> relatedCompanies;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public String getCompany() {
        return company;
    }

    public long getCompanyId() {
        return companyId;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Returns the list Gson built, so the caller gets the same instance, or null when the key was
     * absent.
     */
    public List<Locations> getLocations() {
        return locations;
    }

    public List<RelatedCompany> getRelatedCompanies() {
        return relatedCompanies;
    }
}
