/*
 * Fetches a WeeklyOverviewModel by passing DateTimeUtils.getStartOfWeek() to getWeekSessions.
 * Results go to onResponse and then to the complete listener, and errors go to onError and then to
 * the error listener.
 */
package com.quanenia.user006test.timetracking.io.handlers;

import com.quanenia.user006test.timetracking.io.model.WeeklyOverviewModel;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;

public class GetWeeklyOverviewHandler extends NetworkHandler<WeeklyOverviewModel> {

    @Override
    protected ServiceCall<WeeklyOverviewModel> createRequest(OnCompleteListener<WeeklyOverviewModel> completeListener, OnErrorListener errorListener) {
        // getStartOfWeek is evaluated each time createRequest runs, not at construction, so each
        // execute sends the value returned at that moment.
        return getService().getWeekSessions(DateTimeUtils.getStartOfWeek());
    }

    @Override
    protected void onResponse(WeeklyOverviewModel weeklyOverviewModel) {
        super.onResponse(weeklyOverviewModel);
    }

    @Override
    protected void onError(APIError apiError) {
        super.onError(apiError);
    }
}
