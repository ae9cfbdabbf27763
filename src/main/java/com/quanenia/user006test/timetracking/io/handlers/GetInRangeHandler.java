/*
 * Fetches active sessions between two strings given by the caller, through getInRangeSessions. The
 * strings are passed exactly as received, with no parsing or checking here, so their format must
 * match what the endpoint accepts.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.ActiveSession;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetInRangeHandler extends NetworkHandler<List<ActiveSession>> {

    /**
     * Start and end are passed to getInRangeSessions in that order each time execute builds the
     * request.
     */
    private String start;
    private String end;


    public GetInRangeHandler(String start, String end) {
        this.start = start;
        this.end = end;
    }

    @Override
    protected ServiceCall<List<ActiveSession>> createRequest(OnCompleteListener<List<ActiveSession>> completeListener, OnErrorListener errorListener) {
        return getService().getInRangeSessions(start, end);
    }

    @Override
    protected void onResponse(List<ActiveSession> response) {
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
