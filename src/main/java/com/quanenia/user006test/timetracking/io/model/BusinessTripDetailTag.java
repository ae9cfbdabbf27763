/*
 * Holds one pair of text values, a tag type and its value; it is Serializable so whole instances
 * can go through Java serialization.
 */
package com.quanenia.user006test.timetracking.io.model;

import java.io.Serializable;

public class BusinessTripDetailTag implements Serializable {
    private String TagType;
    private String TagValue;

    public String getTagType() {
        return TagType;
    }

    public void setTagType(String tagType) {
        TagType = tagType;
    }

    public String getTagValue() {
        return TagValue;
    }

    public void setTagValue(String tagValue) {
        TagValue = tagValue;
    }
}
