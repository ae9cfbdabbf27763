/*
 * Sends the token string passed in to the service's updateFirebaseToken call; no response body is
 * expected, and both callbacks defer to NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class FirebaseTokenHandler extends NetworkHandler<Void> {

    private String token;

    public FirebaseTokenHandler(String token) {
        this.token = token;
    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> onCompleteListener, OnErrorListener onErrorListener) {
        // The token is sent as given, with no null or empty check here.
        return getService().updateFirebaseToken(token);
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
