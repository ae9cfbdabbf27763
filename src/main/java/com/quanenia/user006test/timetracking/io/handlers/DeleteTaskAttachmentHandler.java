/*
 * Deletes the task attachment with the id given at construction via deleteTaskAttachment; no body
 * comes back and both callbacks defer to NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class DeleteTaskAttachmentHandler extends NetworkHandler<Void> {
    public DeleteTaskAttachmentHandler(int id) {
        this.id = id;
    }

    private int id;

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> onCompleteListener, OnErrorListener onErrorListener) {
        // The id is fixed at construction, so each instance targets one task attachment.
        return getService().deleteTaskAttachment(id);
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
