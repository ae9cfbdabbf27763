/*
 * Updates one business trip on the server: the trip id and a key-value body are stored at
 * construction, and both are passed to updateBusinessTrip when the request is created.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class UpdateBusinessTripHandler extends NetworkHandler<Void> {

    /**
     * Passed as the first argument to updateBusinessTrip; createBody goes second, as the content
     * of the update.
     */
    private int id;
    private HashMap<String, Object> createBody;

    public UpdateBusinessTripHandler(int id, HashMap<String, Object> createBody) {
        this.id = id;
        this.createBody = createBody;
    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> listener, OnErrorListener errorListener) {
        return getService().updateBusinessTrip(id, createBody);
    }

    /**
     * The result and error callbacks forward unchanged to the base class.
     */
    @Override
    protected void onResponse(Void response) {
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
