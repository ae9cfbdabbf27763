/*
 * Sends a key/value map built by the caller to the logIn endpoint and yields TokensFromServer.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.TokensFromServer;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class LogInHandler extends NetworkHandler<TokensFromServer> {

    /**
     * Sent as given on each execute, with no checks here, so the caller alone decides the keys.
     * createRequest is the only override, so the result or failure reaches callers only through
     * the listeners.
     */
    private HashMap<String, Object> body;

    public LogInHandler(HashMap<String, Object> body) {
        this.body = body;
    }

    @Override
    protected ServiceCall<TokensFromServer> createRequest(OnCompleteListener<TokensFromServer> completeListener,
                                                          OnErrorListener errorListener) {
        return getService().logIn(body);
    }
}
