/*
 * Fetches a list of Team objects through getTeams, which takes no arguments; it differs from
 * GetPersonTeams only in the service method called. Success runs onResponse and then the complete
 * listener, and errors run onError and then the error listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.Team;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetTeamsHandler extends NetworkHandler<List<Team>> {

    @Override
    protected ServiceCall<List<Team>> createRequest(OnCompleteListener<List<Team>> completeListener, OnErrorListener errorListener) {
        return getService().getTeams();
    }

    @Override
    protected void onResponse(List<Team> object) {
        super.onResponse(object);
    }

    @Override
    protected void onError(APIError apiError) {
        super.onError(apiError);
    }
}
