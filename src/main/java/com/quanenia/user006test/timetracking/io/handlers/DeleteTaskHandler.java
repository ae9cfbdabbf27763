/*
 * Removes the task with the given id through the service's softDeleteTask call; no body comes back
 * and both callbacks defer to NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class DeleteTaskHandler extends NetworkHandler<Void> {
    public DeleteTaskHandler(int id) {
        this.id = id;
    }

    private int id;

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> onCompleteListener, OnErrorListener onErrorListener) {

        // The id is fixed at construction, so each instance targets one task.
        return getService().softDeleteTask(id);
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
