/*
 * Gson model of one attachment. Each field is filled from the JSON key in its @SerializedName, and
 * there are only getters, so values come only from deserialization.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Business trip attachment. Expense is in hundredths of the currency; Tags holds the document type
 * (TagValue "1" image, "2" pdf).
 */
public class Attachment {
    @SerializedName("Id")
    private int id;
    @SerializedName("Blob")
    private String blob;
    @SerializedName("Note")
    private String note;
    @SerializedName("CityName")
    private String cityName;
    /**
     * Whole minor units, so 1250 means 12.50 in the currency named by ExpenseCurrencyId.
     */
    @SerializedName("Expense")
    private int expense;
    @SerializedName("ExpenseCurrencyId")
    private int expenseCurrencyId;
    @SerializedName("Category")
    private int category;
    /**
     * Null when the JSON omits Tags, because no default list is assigned.
     */
    @SerializedName("Tags")
    private List<BusinessTripDetailTag> tags;

    public int getId() {
        return id;
    }

    public String getBlob() {
        return blob;
    }

    public String getNote() {
        return note;
    }

    public String getCityName() {
        return cityName;
    }

    public int getExpense() {
        return expense;
    }

    public int getExpenseCurrencyId() {
        return expenseCurrencyId;
    }

    public int getCategory() {
        return category;
    }

    public List<BusinessTripDetailTag> getTags() {
        return tags;
    }
}
