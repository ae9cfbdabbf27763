/*
 * Fetches a member's workload percentage as a raw String through getMemberWorkloadPercentage. The
 * constructor takes memberId then teamId, while the service call receives teamId then memberId.
 * Only createRequest is overridden, so results reach callers through the listeners.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetMemberWorkloadPercentage extends  NetworkHandler<String>{

    private final long memberId;
    private final long teamId;
    public GetMemberWorkloadPercentage(long memberId, long teamId) {
        this.memberId = memberId;
        this.teamId = teamId;
    }

    @Override
    protected ServiceCall<String> createRequest(OnCompleteListener<String> completeListener, OnErrorListener errorListener) {
        return getService().getMemberWorkloadPercentage(teamId, memberId);
    }
}
