/*
 * Loads a list of AllSessions through getSessions, which takes no arguments.
 * GetCurrentWeekOverviewSessionsHandler uses getThisWeekSessions for the same result type.
 * Execution, the connectivity check and listener dispatch all come from NetworkHandler.execute.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.AllSessions;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetCurrentWeekSessionsHandler extends NetworkHandler<List<AllSessions>> {

    @Override
    protected ServiceCall<List<AllSessions>> createRequest(NetworkHandler.OnCompleteListener<List<AllSessions>> completeListener, NetworkHandler.OnErrorListener errorListener) {
        return getService().getSessions();
    }

    @Override
    protected void onResponse(List<AllSessions> object) {
        super.onResponse(object);
    }


    @Override
    protected void onError(APIError apiError) {
        // The base onError is empty. The no-connection APIError with code 999 also arrives here,
        // and in that case no request is sent.
        super.onError(apiError);

    }
}
