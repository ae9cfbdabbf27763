/*
 * Declares four constants and no behavior; ordinal() follows the order CONNECTED, SUSPENDED,
 * FAILED, LOCATION_UPDATE.
 */
package com.quanenia.user006test.timetracking.util;

public enum LOCATION_STATUS {
    CONNECTED, SUSPENDED, FAILED, LOCATION_UPDATE
}
