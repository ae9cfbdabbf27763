/*
 * Marks one notification as read on the server: createRequest builds the call from the stored id
 * and returns it, using neither listener and expecting no result body.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class NotificationReadHandler extends NetworkHandler<Void> {

    private final Long notificationId;

    public NotificationReadHandler(Long notificationId) {
        this.notificationId = notificationId;
    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> listener, OnErrorListener errorListener) {
        return getService().notificationRead(notificationId);
    }

}
