package com.quanenia.user006test.timetracking.io.model;

/**
 * One element of Event's "sessionEvents" list; the app reads none of its members.
 */
public class SessionEvent {
}
