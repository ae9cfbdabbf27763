/*
 * Asks the server for new tokens by sending a caller-built key-value body, and expects a
 * TokensFromServer reply that holds both the security token and the refresh token.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.TokensFromServer;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class RefreshTokenHandler extends NetworkHandler<TokensFromServer> {

    /**
     * The map reference is stored as given, not copied.
     */
    private HashMap<String, Object> body;

    public RefreshTokenHandler(HashMap<String, Object> body) {
        this.body = body;
    }

    @Override
    protected ServiceCall<TokensFromServer> createRequest(OnCompleteListener<TokensFromServer> listener, OnErrorListener errorListener) {
        return getService().refreshToken(body);
    }

    /**
     * These overrides add nothing: the tokens and any error pass straight to the base handler.
     */
    @Override
    protected void onResponse(TokensFromServer response) {
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
