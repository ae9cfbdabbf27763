/*
 * Fetches the UserData object through getUserData, sending no parameters. Only createRequest is
 * overridden, so the result reaches callers solely through the complete listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetUserDataHandler extends NetworkHandler<UserData> {

    @Override
    protected ServiceCall<UserData> createRequest(OnCompleteListener<UserData> completeListener, OnErrorListener errorListener) {
        return getService().getUserData();
    }
}
