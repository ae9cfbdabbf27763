/*
 * Fetches one Member object through getMembers, for the int id given at construction. The id stays
 * fixed for the life of the handler, so a different id needs a new handler. Results reach
 * onResponse and then the complete listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.Member;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetMembersHandler extends NetworkHandler<Member> {

    private final int id;

    public GetMembersHandler(int id) {
        this.id = id;
    }

    @Override
    protected ServiceCall<Member> createRequest(OnCompleteListener<Member> completeListener, OnErrorListener errorListener) {
        return getService().getMembers(id);
    }


    @Override
    protected void onResponse(Member object) {
        super.onResponse(object);
    }

    @Override
    protected void onError(APIError apiError) {
        super.onError(apiError);
    }
}
