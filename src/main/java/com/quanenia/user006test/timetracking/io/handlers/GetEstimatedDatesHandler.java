/*
 * Sends a key/value map built by the caller to getEstimatedDates and yields an
 * EstimatedDatesModel.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.EstimatedDatesModel;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class GetEstimatedDatesHandler extends NetworkHandler<EstimatedDatesModel> {

    /**
     * Held by reference, so any changes the caller makes to the map before execute are sent with
     * the request.
     */
    private final HashMap<String, Object> body;

    public GetEstimatedDatesHandler(HashMap<String, Object> body) {
        this.body = body;
    }

    @Override
    protected ServiceCall<EstimatedDatesModel> createRequest(OnCompleteListener<EstimatedDatesModel> completeListener, OnErrorListener errorListener) {

        return getService().getEstimatedDates(body);

    }
}
