/*
 * Sends changes to one task: the task id and the parameter map captured in the constructor go to
 * updateTask, and no response body is expected.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.Map;

public class UpdateTaskHandler extends NetworkHandler<Void> {

    private final int id;
    /**
     * Accepts any Map, while the sibling handlers take a HashMap; the reference is stored without
     * copying.
     */
    private final Map<String, Object> params;

    public UpdateTaskHandler(int id, Map<String, Object> params) {
        this.id = id;
        this.params = params;
    }

    @Override
    protected ServiceCall<Void> createRequest(OnCompleteListener<Void> listener, OnErrorListener errorListener) {
        return getService().updateTask(id, params);
    }

    /**
     * These overrides only delegate to NetworkHandler.
     */
    @Override
    protected void onResponse(Void response) {
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
