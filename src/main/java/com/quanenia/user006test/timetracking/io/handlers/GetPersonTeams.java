/*
 * Fetches a list of Team objects through getPersonTeams, whereas GetTeamsHandler calls getTeams
 * for the same result type. Success calls onResponse before the complete listener. A failure or a
 * lack of connectivity goes to onError and then to the error listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.Team;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetPersonTeams extends NetworkHandler<List<Team>> {

    @Override
    protected ServiceCall<List<Team>> createRequest(OnCompleteListener<List<Team>> completeListener,
                                                    OnErrorListener errorListener) {
        return getService().getPersonTeams();
    }

    @Override
    protected void onResponse(List<Team> response) {
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
