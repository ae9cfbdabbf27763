/*
 * Fetches a single DayOffResponse through getDayOffs, which takes no arguments. The request is
 * built again on each execute, because getService creates a new ApiService every time. Results
 * reach onResponse and then the complete listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.DayOffResponse;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetDaysOffHandler extends NetworkHandler<DayOffResponse> {

    @Override
    protected ServiceCall<DayOffResponse> createRequest(OnCompleteListener<DayOffResponse> completeListener, OnErrorListener errorListener) {
        return getService().getDayOffs();
    }

    @Override
    protected void onResponse(DayOffResponse response) {
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
