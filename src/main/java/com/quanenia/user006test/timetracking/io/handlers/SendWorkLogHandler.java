/*
 * Posts a new work log entry, given as a key-value body, through the service; createRequest uses
 * only that body and returns a call with no result payload.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class SendWorkLogHandler extends NetworkHandler<Void> {

    private HashMap<String, Object> body;

    public SendWorkLogHandler(HashMap<String, Object> body) {
        this.body = body;
    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> listener, OnErrorListener errorListener) {
        return getService().sendWorkLog(body);
    }
}
