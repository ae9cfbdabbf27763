/*
 * Fetches BusinessTripDetails through getTrip for the int id given to the constructor. The request
 * is built only when execute finds connectivity. Otherwise onError and the error listener receive
 * an APIError with code 999, and no call is made.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.BusinessTripDetails;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetTripHandler extends NetworkHandler<BusinessTripDetails> {

    private int id;

    public GetTripHandler(int id){
        this.id = id;
    }

    @Override
    protected ServiceCall<BusinessTripDetails> createRequest(OnCompleteListener<BusinessTripDetails> completeListener, OnErrorListener errorListener) {
        return getService().getTrip(id);
    }

    @Override
    protected void onResponse(BusinessTripDetails response) {
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
