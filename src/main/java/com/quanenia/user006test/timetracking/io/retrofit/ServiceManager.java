package com.quanenia.user006test.timetracking.io.retrofit;

import android.content.Context;

import retrofit2.Retrofit;

public class ServiceManager {

    protected static ServiceManager instance = null;
    private Retrofit restAuthAdapter;

    /**
     * API base URL, ending in "/": the system property timetracking.api, else the app's own host.
     */
    protected static String baseURL = System.getProperty("timetracking.api", "https://timetracking-api.example/");
    private static Context mContext;

    /**
     * Uses the context stored by the last getInstance(Context); if that has not run yet, mContext
     * is still null.
     */
    public ServiceManager(){
        restAuthAdapter = RequestUtils.createRetrofitAuth(mContext);
    }
    /**
     * Method return instance of ServiceManager
     * @param context - context
     * @return instance - instance of ServiceManager class
     */
    public static ServiceManager getInstance(Context context) {
        // The context is replaced on every call, but it only affects the adapter when the first
        // instance is built.
        mContext = context;
        if(instance == null) {
            instance = new ServiceManager();
        }

        return instance;
    }

    /**
     * Method sets the base url and rebuilds the instance of ServiceManager
     * @param host - base url, ending in "/"
     * @return instance - instance of ServiceManager
     */
    public static ServiceManager getInstance(String host) {
        baseURL = host;
        instance = new ServiceManager();

        return instance;
    }

    /**
     * Rest adapter - for calls that access token header is required
     * @return restAuthAdapter
     */
    public Retrofit getRestAuthAdapter() {

        return restAuthAdapter;
    }
}
