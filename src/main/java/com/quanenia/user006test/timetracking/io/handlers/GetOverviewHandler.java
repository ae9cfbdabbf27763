/*
 * Fetches an Overview through getOverview, which takes no arguments. Only createRequest is
 * overridden, so the result reaches callers only through the complete listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.Overview;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;

public class GetOverviewHandler extends NetworkHandler<Overview> {
    @Override
    protected ServiceCall<Overview> createRequest(OnCompleteListener<Overview> completeListener, OnErrorListener errorListener) {
        return getService().getOverview();
    }
}
