/*
 * Gson wrapper for the MemberList array. getMemberList returns null when the key is absent.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Members of one team (api/Team/Details/{id}).
 */
public class Member {
    @SerializedName("MemberList")
    private List<Person> memberList;

    public List<Person> getMemberList() {
        return memberList;
    }
}
