/*
 * Fetches task records as a list of DescriptionDataBase through getTasks, which takes no
 * arguments. GetTaskByIdHandler fetches a single record of the same type. Execution, the
 * connectivity check that yields code 999 on failure, and listener dispatch are inherited from
 * NetworkHandler.execute.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

import java.util.List;

public class GetTasksHandler extends NetworkHandler<List<DescriptionDataBase>> {

    @Override
    protected ServiceCall<List<DescriptionDataBase>> createRequest(NetworkHandler.OnCompleteListener<List<DescriptionDataBase>> completeListener, NetworkHandler.OnErrorListener errorListener) {
        return getService().getTasks();
    }

    @Override
    protected void onResponse(List<DescriptionDataBase> object) {
        super.onResponse(object);
    }

    @Override
    protected void onError(APIError apiError) {
        super.onError(apiError);
    }
}
