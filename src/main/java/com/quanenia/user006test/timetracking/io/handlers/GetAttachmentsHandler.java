/*
 * Fetches the TaskAttachment list for one task through the service's getAttachments call, using
 * NetworkHandler's default callbacks.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.TaskAttachment;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetAttachmentsHandler extends NetworkHandler<List<TaskAttachment>> {
    private long taskId;

    public GetAttachmentsHandler(long taskId) {
        this.taskId = taskId;
    }

    @Override
    protected ServiceCall<List<TaskAttachment>> createRequest(OnCompleteListener<List<TaskAttachment>> onCompleteListener, OnErrorListener onErrorListener) {
        // The task id is fixed when the handler is made.
        return getService().getAttachments(taskId);
    }
}
