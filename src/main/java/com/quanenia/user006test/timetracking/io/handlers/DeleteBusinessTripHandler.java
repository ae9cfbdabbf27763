/*
 * Deletes the business trip with the id given at construction via deleteBusinessTrip; no body
 * comes back and both callbacks defer to NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class DeleteBusinessTripHandler extends NetworkHandler<Void> {
    private int id;

    public DeleteBusinessTripHandler(int id) {
        this.id = id;
    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> onCompleteListener, OnErrorListener onErrorListener) {
        // The id is fixed at construction, so each handler instance targets one trip.
        return getService().deleteBusinessTrip(id);
    }

    @Override
    protected void onResponse(Void aVoid) {
        super.onResponse(aVoid);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
