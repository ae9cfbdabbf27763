/*
 * Sends the given parameter map through the service's addTaskAttachment call; no response body is
 * expected, and both callbacks defer to NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class AddTaskAttachmentHandler extends NetworkHandler<Void> {
    private HashMap<String, Object> params;

    public AddTaskAttachmentHandler(HashMap<String, Object> param) {
        params = param;

    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> onCompleteListener, OnErrorListener onErrorListener) {
        // Params are forwarded as stored, so the caller must fill every key the service needs
        // before the request is created.
        return getService().addTaskAttachment(params);
    }

    @Override
    protected void onResponse(Void aVoid) {
        super.onResponse(aVoid);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
