package com.quanenia.user006test.timetracking.io.model;

/**
 * Session returned by api/Session/active and AllInRange; the app reads none of its members.
 */
public class ActiveSession {
}
