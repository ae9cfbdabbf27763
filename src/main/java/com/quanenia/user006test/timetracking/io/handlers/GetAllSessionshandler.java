/*
 * Fetches every AllSessions entry as a list through getAllSession, with no parameters; the
 * response and error callbacks only hand on to NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.AllSessions;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetAllSessionshandler extends NetworkHandler<List<AllSessions>> {

    @Override
    protected ServiceCall<List<AllSessions>> createRequest(OnCompleteListener<List<AllSessions>> onCompleteListener, OnErrorListener onErrorListener) {
        // With no state of its own, every instance builds the same request.
        return getService().getAllSession();
    }

    @Override
    protected void onResponse(List<AllSessions> allSessions) {
        super.onResponse(allSessions);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
