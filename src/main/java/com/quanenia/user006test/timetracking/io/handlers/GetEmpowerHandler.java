/*
 * Fetches an EmpowerModel through getEmpower. Only createRequest is overridden, so results reach
 * callers solely through the listeners set on NetworkHandler.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.EmpowerModel;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetEmpowerHandler extends NetworkHandler<EmpowerModel> {

    @Override
    protected ServiceCall<EmpowerModel> createRequest(OnCompleteListener<EmpowerModel> completeListener, OnErrorListener errorListener) {
        return getService().getEmpower();
    }
}
