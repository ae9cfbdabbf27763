/*
 * Fetches a list of Notification objects through getNotifications, which takes no arguments. Only
 * createRequest is overridden, so callers must register a complete listener to receive the list.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.Notification;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetNotificationsHandler extends NetworkHandler<List<Notification>> {


    @Override
    protected ServiceCall<List<Notification>> createRequest(OnCompleteListener<List<Notification>> completeListener, OnErrorListener errorListener) {
        return getService().getNotifications();
    }
}
