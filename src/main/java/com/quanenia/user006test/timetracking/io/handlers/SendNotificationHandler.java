/*
 * Sends a notification through the service with a caller-built key-value body, and expects no
 * response payload.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class SendNotificationHandler extends NetworkHandler<Void> {

    /**
     * The field is final, but the map it points to is not copied, so the caller can still change
     * its contents before the request is created.
     */
    private final HashMap<String, Object> body;

    public SendNotificationHandler(HashMap<String, Object> body) {
        this.body = body;
    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> listener, OnErrorListener errorListener) {
        return getService().sendNotification(body);
    }

    /**
     * Both callbacks only defer to NetworkHandler, so success and error handling are whatever the
     * base class does.
     */
    @Override
    protected void onResponse(Void response) {
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
