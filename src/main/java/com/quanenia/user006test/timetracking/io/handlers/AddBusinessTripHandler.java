/*
 * Posts the trip body map through the service's addBusinessTrip call and yields an Integer result,
 * with the response and error callbacks deferring to NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class AddBusinessTripHandler extends NetworkHandler<Integer> {

    private HashMap<String, Object> createBody;

    public AddBusinessTripHandler(HashMap<String, Object> body) {

        createBody = body;

    }

    @Override
    protected ServiceCall<Integer> createRequest(OnCompleteListener<Integer> onCompleteListener, OnErrorListener onErrorListener) {
        // The body map goes out exactly as handed to the constructor, with no keys added or
        // checked here.
        return getService().addBusinessTrip(createBody);
    }

    @Override
    protected void onResponse(Integer integer) {
        super.onResponse(integer);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
