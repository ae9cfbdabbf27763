/*
 * Deletes the day off with the id given at construction via deleteDayOff; no body comes back and
 * both callbacks defer to NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class DeleteDayOffHandler extends NetworkHandler<Void> {
    private int id;

    public DeleteDayOffHandler(int id) {
        this.id = id;
    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> onCompleteListener, OnErrorListener onErrorListener) {
        // The id is fixed at construction, so each instance targets one day off.
        return getService().deleteDayOff(id);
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
