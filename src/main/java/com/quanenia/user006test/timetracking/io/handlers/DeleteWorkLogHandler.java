/*
 * Deletes the work log whose long id is given at construction through the service's deleteWorkLog
 * call, with no response body.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class DeleteWorkLogHandler extends NetworkHandler<Void> {
    private long id;

    public DeleteWorkLogHandler(long id) {
        this.id = id;
    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> onCompleteListener, OnErrorListener onErrorListener) {
        return getService().deleteWorkLog(id);
    }
}
