/*
 * Fetches the currency list through the shared ApiService. NetworkHandler.execute checks
 * connectivity and enqueues the call built here. On success it passes the parsed body to
 * onResponse and then to the complete listener; on failure it passes an APIError to onError and
 * then to the error listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.Currency;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetCurrenciesHandler extends NetworkHandler<List<Currency>> {

    @Override
    protected ServiceCall<List<Currency>> createRequest(NetworkHandler.OnCompleteListener<List<Currency>> completeListener, NetworkHandler.OnErrorListener errorListener) {
        return getService().getCurrencies();
    }

    @Override
    protected void onResponse(List<Currency> object) {
        super.onResponse(object);
    }

    @Override
    protected void onError(APIError apiError) {
        super.onError(apiError);
    }
}
