/*
 * Sends the parameter map given at construction to the service's addAttachment call; no response
 * body is expected, and both callbacks only pass through to NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class AddAttachmentHandler extends NetworkHandler<Void> {

    private HashMap<String, Object> params;

    public AddAttachmentHandler(HashMap<String, Object> param) {
        params = param;


    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> onCompleteListener, OnErrorListener onErrorListener) {
        // The stored map reference is passed as is, so edits the caller makes to it before the
        // request is built appear in the request.
        return getService().addAttachment(params);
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
