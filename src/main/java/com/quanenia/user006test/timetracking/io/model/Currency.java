package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * Expense currency; its code is shown in the currency picker.
 */
public class Currency {
    /**
     * Null when the JSON has no Code key.
     */
    @SerializedName("Code")
    private String code;

    public String getCode() {
        return code;
    }
}
