/*
 * Gson model for the token pair the server returns, a security token and a refresh token, each
 * parsed into a ServerToken; RefreshTokenHandler uses it as its response type.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokensFromServer implements Serializable{

    /**
     * Expose matters only when Gson is built with excludeFieldsWithoutExposeAnnotation; both
     * fields carry it, so they are read and written either way.
     */
    @Expose
    @SerializedName("SecurityToken")
    private ServerToken securityToken;
    @Expose
    @SerializedName("RefreshToken")
    private ServerToken refreshToken;

    public ServerToken getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(ServerToken securityToken) {
        this.securityToken = securityToken;
    }

    public ServerToken getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(ServerToken refreshToken) {
        this.refreshToken = refreshToken;
    }
}
