/*
 * Requests a list of AllSessions through getThisWeekSessions, which takes no arguments. Results
 * flow through NetworkHandler.execute: success calls onResponse and then the complete listener,
 * and failure calls onError and then the error listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.AllSessions;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetCurrentWeekOverviewSessionsHandler extends NetworkHandler<List<AllSessions>> {

    @Override
    protected ServiceCall<List<AllSessions>> createRequest(OnCompleteListener<List<AllSessions>> completeListener, OnErrorListener errorListener) {
        return getService().getThisWeekSessions();
    }

    @Override
    protected void onResponse(List<AllSessions> response) {
        // Only forwards to the base hook, which is empty, so callers read the list from their
        // complete listener.
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
