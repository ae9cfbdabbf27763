/*
 * Fetches the current ActiveSession from the service with no parameters; the response and error
 * callbacks only hand on to NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.ActiveSession;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetActiveSessionHandler extends NetworkHandler<ActiveSession> {


    @Override
    protected ServiceCall<ActiveSession> createRequest(OnCompleteListener<ActiveSession> onCompleteListener, OnErrorListener onErrorListener) {
        // With no state of its own, every instance builds the same request.
        return getService().getActiveSession();
    }

    @Override
    protected void onResponse(ActiveSession activeSession) {
        super.onResponse(activeSession);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }

}
