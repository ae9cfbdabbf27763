/*
 * Lists the Attachment objects returned by getBusinessTripAttachments for the long id given to the
 * constructor. Only createRequest is overridden, so results reach callers through the listeners.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.Attachment;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetTripAttachmentsHandler extends NetworkHandler<List<Attachment>> {

    private long id;

    public GetTripAttachmentsHandler(long id){
        this.id = id;
    }

    @Override
    protected ServiceCall<List<Attachment>> createRequest(OnCompleteListener<List<Attachment>> completeListener, OnErrorListener errorListener) {
        return getService().getBusinessTripAttachments(id);
    }
}
