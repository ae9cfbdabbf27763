/*
 * Starts a session by sending the given start time and the stored company id to createSession,
 * expecting an Integer back.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;
import com.quanenia.user006test.timetracking.util.SharedPref;

import java.util.HashMap;

public class CreateSessionHandler extends NetworkHandler<Integer> {
    private String dateTime;

    public CreateSessionHandler(String dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    protected ServiceCall<Integer> createRequest(OnCompleteListener<Integer> onCompleteListener, OnErrorListener onErrorListener) {
        return getService().createSession(body());
    }

    private HashMap<String, Object> body(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("Start", dateTime);
        // The company id is read when the request is built, using the handler's own context rather
        // than the application context.
        map.put("CompanyId", SharedPref.getCompanyId(getContext()));
        return map;
    }
}
