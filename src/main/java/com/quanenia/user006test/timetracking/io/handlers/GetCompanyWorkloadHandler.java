/*
 * Fetches the company workload percentage from the service as a String, with no parameters.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetCompanyWorkloadHandler extends NetworkHandler<String> {
    @Override
    protected ServiceCall<String> createRequest(OnCompleteListener<String> onCompleteListener, OnErrorListener onErrorListener) {
        return getService().getCompanyWorkloadPercentage();
    }
}
