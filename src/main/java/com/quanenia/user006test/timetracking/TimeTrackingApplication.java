/*
 * Keeps the application context in a static field for code that has no Context, and opens the
 * Sugar ORM database for the process's lifetime.
 */
package com.quanenia.user006test.timetracking;

import android.app.Application;
import android.content.Context;

import com.orm.SugarContext;

public class TimeTrackingApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext returns null until this line has run.
        context = getApplicationContext();
        SugarContext.init(this);
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    public static Context getAppContext() {
        return context;
    }
}
