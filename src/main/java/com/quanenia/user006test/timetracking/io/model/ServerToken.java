package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A token and the UTC time it is valid to.
 */
public class ServerToken implements Serializable {
    @Expose
    @SerializedName("Token")
    private String token;
    @Expose
    @SerializedName("ValidTo")
    private String validTo;

    public String getToken() {
        return token;
    }

    public String getValidTo() {
        return validTo;
    }
}
