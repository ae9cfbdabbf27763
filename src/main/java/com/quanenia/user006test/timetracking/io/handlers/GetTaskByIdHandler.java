/*
 * Fetches one DescriptionDataBase record for a task id through getTaskById. Results go to
 * onResponse and then to the complete listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetTaskByIdHandler extends NetworkHandler<DescriptionDataBase> {

    /**
     * Stored as a long even though the constructor accepts an int. The widening is lossless, so
     * any int id reaches getTaskById unchanged; for example, 42 stays 42.
     */
    private final long id;

    public GetTaskByIdHandler(int taskId) {
        id = taskId;
    }

    @Override
    protected ServiceCall<DescriptionDataBase> createRequest(OnCompleteListener<DescriptionDataBase> completeListener, OnErrorListener errorListener) {
        return getService().getTaskById(id);
    }

    @Override
    protected void onResponse(DescriptionDataBase response) {
        super.onResponse(response);
    }

    @Override
    protected void onError(APIError error) {
        super.onError(error);
    }
}
