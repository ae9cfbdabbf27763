/*
 * Retrieves a single String from getMaxOffDate and leaves it unparsed, so callers convert it
 * themselves. If there is no connectivity, callers get an APIError with code 999 and no request is
 * made.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetMaxOffDayHandler extends NetworkHandler<String> {
    @Override
    protected ServiceCall<String> createRequest(OnCompleteListener<String> completeListener, OnErrorListener errorListener) {
        return getService().getMaxOffDate();
    }

    @Override
    protected void onResponse(String object) {
        super.onResponse(object);
    }

    @Override
    protected void onError(APIError apiError) {
        super.onError(apiError);
    }
}
