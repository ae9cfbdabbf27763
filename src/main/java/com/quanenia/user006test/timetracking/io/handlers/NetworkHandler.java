package com.quanenia.user006test.timetracking.io.handlers;

import android.content.Context;

import com.google.gson.Gson;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.io.retrofit.ErrorHandlingCallAdapter;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceCall;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceManager;
import com.quanenia.user006test.timetracking.io.retrofit.endpoints.ApiService;
import com.quanenia.user006test.timetracking.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Base class for all network handlers
 */
public abstract class NetworkHandler<T> {

    private OnCompleteListener<T> mCompleteListener;
    private OnErrorListener mErrorListener;

    /**
     * Interface for complete listener
     */
    public interface OnCompleteListener<T> {

        void onResponse(T response);
    }

    /**
     * Interface for error listener
     */
    public interface OnErrorListener {

        void onError(APIError error);
    }

    /**
     * Runs one request. Listeners must be set before this call, because the callback reads the
     * fields when it fires.
     */
    public synchronized void execute() {
        // With no connectivity, no request is created and the failure path below runs
        // synchronously.
        if (NetworkUtil.hasInternetAccess(TimeTrackingApplication.getAppContext(), true)) {

            // The listeners are passed to createRequest, but every shown subclass ignores them.
            // Notification happens in the callbacks here.
            ServiceCall<T> request = createRequest(mCompleteListener, mErrorListener);
            request.enqueue(new ErrorHandlingCallAdapter.ServiceCallbacks<T>() {
                @Override
                public void success(Response<T> response) {
                    // The subclass hook runs before the external listener. A null body from the
                    // response is passed on unchanged to both.
                    NetworkHandler.this.onResponse(response.body());
                    if (mCompleteListener != null) mCompleteListener.onResponse(response.body());
                }

                @Override
                public void fail(final APIError e) {
                    // Same order as success: the subclass hook first, then the optional listener.
                    NetworkHandler.this.onError(e);
                    if (mErrorListener != null) mErrorListener.onError(e);
                }
            });

            // Sleeps for 350 ms after enqueueing while holding the lock. Back-to-back execute
            // calls on one instance are therefore spaced at least 350 ms apart, and the caller
            // thread is blocked for that time.
            try {
                Thread.sleep(350);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else {
            // Code 999 marks the no-internet case, so it can be told apart from server errors.
            // Listeners receive it synchronously on the calling thread.
            APIError e = new APIError(999, "No Internet access","");
            onError(e);

            if (mErrorListener != null) mErrorListener.onError(e);
        }

    }

    /**
     * Builds the call to enqueue. It is invoked once per execute, so values computed inside, such
     * as dates, are fresh each time.
     */
    protected abstract ServiceCall<T> createRequest(OnCompleteListener<T> completeListener, OnErrorListener errorListener);

    /**
     * Default hooks do nothing. Subclasses may override them, and they always run before the
     * external listeners.
     */
    protected void onResponse(T response) {
    }

    protected void onError(APIError error) {
    }

    /**
     * Set the listener notified with the response.
     *
     * @param mCompleteListener Listener for handle response
     */
    public void setOnCompleteListener(OnCompleteListener<T> mCompleteListener) {
        this.mCompleteListener = mCompleteListener;
    }

    /**
     * Set the listener notified with the error.
     *
     * @param mErrorListener Listener for handle error
     */
    public void setOnErrorListener(OnErrorListener mErrorListener) {
        this.mErrorListener = mErrorListener;
    }

    /**
     * Generate json body of retrofit requests.
     *
     * @param requestEntity Entity of mRequest (example: User, Credential)
     * @return Json body of requests
     */
    protected RequestBody generateJsonBody(Object requestEntity) {
        Gson mGson = new Gson();
        // Serializes with a fresh Gson on every call. A null entity serializes to the JSON literal
        // null.
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(requestEntity));
    }

    /**
     * Generate form data body of requests.
     *
     * @param paramsMap Map of params in the mRequest.(example: password: '1', username: 'a')
     * @return form data body of requests
     */
    protected RequestBody generateFormBody(HashMap<String, String> paramsMap) {
        FormBody.Builder mFormBuilder = new FormBody.Builder();
        // HashMap iteration order is unspecified, so form field order is not stable between runs.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            mFormBuilder.add(entry.getKey(), entry.getValue());
        }
        return mFormBuilder.build();
    }

    protected ApiService getService() {
        // A new ApiService proxy is created on every call from the authenticated adapter.
        // Subclasses get it fresh inside each createRequest.
        return ServiceManager.getInstance(getContext()).getRestAuthAdapter().create(ApiService.class);
    }

    protected Context getContext() {
        return TimeTrackingApplication.getAppContext();
    }
}
