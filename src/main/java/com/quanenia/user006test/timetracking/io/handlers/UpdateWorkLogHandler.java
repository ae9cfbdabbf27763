/*
 * Edits an existing work log by passing a caller-built key-value body to editWorkLog; no id is
 * kept separately, so anything that identifies the entry has to come from the body.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class UpdateWorkLogHandler extends NetworkHandler<Void> {

    private HashMap<String, Object> body;

    public UpdateWorkLogHandler(HashMap<String, Object> body) {
        this.body = body;
    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> listener, OnErrorListener errorListener) {
        return getService().editWorkLog(body);
    }
}
