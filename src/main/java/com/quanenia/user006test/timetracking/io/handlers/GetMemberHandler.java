/*
 * Loads one Person through getMember, using a member id and a team id fixed at construction.
 * Success runs onResponse and then the complete listener. Failure, or having no connectivity, runs
 * onError and then the error listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.Person;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetMemberHandler extends NetworkHandler<Person> {

    private final long memberId;
    private final long teamId;

    /**
     * Arguments arrive here as (memberId, teamId), but getMember receives them as (teamId,
     * memberId). Keep both orders in mind when changing either signature.
     */
    public GetMemberHandler(long memberId, long teamId) {
        this.memberId = memberId;
        this.teamId = teamId;
    }

    @Override
    protected ServiceCall<Person> createRequest(OnCompleteListener<Person> completeListener, OnErrorListener errorListener) {
        return getService().getMember(teamId, memberId);
    }

    @Override
    protected void onResponse(Person response) {
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
