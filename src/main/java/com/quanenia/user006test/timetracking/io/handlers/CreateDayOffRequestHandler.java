/*
 * Turns a DayOff into a request body with four keys and sends it through createDayOffRequest; no
 * result body is expected.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.DayOff;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.HashMap;

public class CreateDayOffRequestHandler extends NetworkHandler<Void> {

    private DayOff dayOff;

    public CreateDayOffRequestHandler(DayOff dayOff) {
        this.dayOff = dayOff;
    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> onCompleteListener, OnErrorListener onErrorListener) {
        // The body is rebuilt from the DayOff each time a request is created, so edits made to the
        // object beforehand are picked up.
        return getService().createDayOffRequest(createBody(dayOff));
    }

    private HashMap<String, Object> createBody(DayOff dayOff) {
        HashMap<String, Object> body = new HashMap<>();
        // Values go in as the getters return them; a null field becomes a null map entry rather
        // than a missing key.
        body.put("RequestType", dayOff.getRequestType());
        body.put("Description", dayOff.getDescription());
        body.put("StartDate", dayOff.getStartDate());
        body.put("EndDate", dayOff.getEndDate());

        return body;
    }
}
