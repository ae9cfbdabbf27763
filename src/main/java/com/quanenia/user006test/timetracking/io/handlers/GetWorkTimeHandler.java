/*
 * Fetches a list of WorkTime entries by passing DateTimeUtils.getStartOfDay() to getWorkTime.
 * Success runs onResponse and then the complete listener, and failure runs onError and then the
 * error listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.WorkTime;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;

import java.util.List;

public class GetWorkTimeHandler extends NetworkHandler<List<WorkTime>> {


    @Override
    protected ServiceCall<List<WorkTime>> createRequest(OnCompleteListener<List<WorkTime>> completeListener, OnErrorListener errorListener) {
        // The argument is computed again on each execute that builds a request, so a reused
        // handler sends the value returned at that call rather than one fixed at construction.
        return getService().getWorkTime(DateTimeUtils.getStartOfDay());
    }

    @Override
    protected void onResponse(List<WorkTime> list) {
        super.onResponse(list);
    }

    @Override
    protected void onError(APIError apiError) {
        super.onError(apiError);
    }
}
