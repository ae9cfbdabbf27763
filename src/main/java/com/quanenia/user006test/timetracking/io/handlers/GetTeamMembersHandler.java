/*
 * Fetches one Team for an int id through getTeamMembers. Success runs onResponse and then the
 * complete listener, and failure runs onError and then the error listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.Team;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetTeamMembersHandler extends NetworkHandler<Team> {

    /**
     * Set once in the constructor and read on each createRequest, so running execute twice repeats
     * the request for the same id.
     */
    private int id;

    public GetTeamMembersHandler(int id){
        this.id = id;
    }

    @Override
    protected ServiceCall<Team> createRequest(OnCompleteListener<Team> completeListener, OnErrorListener errorListener) {
        return getService().getTeamMembers(id);
    }

    @Override
    protected void onResponse(Team response) {
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
