/*
 * Fetches all BusinessTripDetails as a list through the service's getAllTrips call, taking no
 * parameters; the response and error callbacks only hand on to NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.BusinessTripDetails;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetAllTripsHandler extends NetworkHandler<List<BusinessTripDetails>> {
    @Override
    protected ServiceCall<List<BusinessTripDetails>> createRequest(OnCompleteListener<List<BusinessTripDetails>> onCompleteListener, OnErrorListener onErrorListener) {
        // With no state of its own, every instance builds the same request.
        return getService().getAllTrips();
    }

    @Override
    protected void onResponse(List<BusinessTripDetails> businessTripDetails) {
        super.onResponse(businessTripDetails);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
