/*
 * An event with its own id and its list of SessionEvent entries, parsed from JSON and storable
 * through Sugar ORM.
 */
package com.quanenia.user006test.timetracking.io.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class Event extends SugarRecord implements Serializable {
    @SerializedName("id")
    private long id;

    @SerializedName("sessionEvents")
    private List<SessionEvent> sessionEventsList;

    /**
     * Overrides SugarRecord's getId to return the JSON id, boxed from a long, so it is never null,
     * and an id missing from the JSON comes back as 0.
     */
    @Override
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<SessionEvent> getSessionEventsList() {
        return sessionEventsList;
    }

    public void setSessionEventsList(List<SessionEvent> sessionEventsList) {
        this.sessionEventsList = sessionEventsList;
    }
}
