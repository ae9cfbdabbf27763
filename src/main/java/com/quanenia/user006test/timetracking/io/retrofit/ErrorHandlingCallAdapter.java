/*
 * Routes each Retrofit call result to one of two callbacks. The factory recognises ServiceCall
 * return types and wraps each Call in a ServiceCallAdapter, whose enqueue hands a 2xx response to
 * success and a non-2xx response or a transport failure to fail as an APIError. Both outcomes are
 * posted through the Retrofit callback executor, so the callbacks run there rather than on the
 * thread that received the response. cancel and clone pass straight through to the wrapped Call.
 */
package com.quanenia.user006test.timetracking.io.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Turns Retrofit calls into ServiceCall: a 2xx response goes to success, anything else to fail
 * with an APIError, always on the Retrofit callback executor (the main thread).
 */
public class ErrorHandlingCallAdapter {

    public interface ServiceCallbacks<T> {
        void success(Response<T> response);

        void fail(APIError e);
    }

    /**
     * Registered in RequestUtils for ApiService methods that return ServiceCall.
     */
    public static class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit this factory does not handle the type, so the next
            // registered factory is tried.
            if (getRawType(returnType) != ServiceCall.class) {
                return null;
            }
            // For ServiceCall<Foo> this is Foo, the type the converter must produce from the body.
            Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            Executor callbackExecutor = retrofit.callbackExecutor();
            return new CallAdapter<Object, ServiceCall<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public ServiceCall<Object> adapt(Call<Object> call) {
                    return new ServiceCallAdapter<>(call, callbackExecutor);
                }
            };
        }
    }

    static class ServiceCallAdapter<T> implements ServiceCall<T> {
        private final Call<T> call;
        private final Executor callbackExecutor;

        ServiceCallAdapter(Call<T> call, Executor callbackExecutor) {
            this.call = call;
            this.callbackExecutor = callbackExecutor;
        }

        @Override
        public void enqueue(ServiceCallbacks<T> callback) {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // The success check runs inside the executor task, so both callbacks see the
                    // response on the callback thread.
                    callbackExecutor.execute(() -> {
                        if (response.isSuccessful()) {
                            callback.success(response);
                        } else {
                            // For example, a 400 with a JSON error gives APIError(400, reason
                            // phrase, that JSON); reading the body here consumes it.
                            callback.fail(new APIError(response.code(), response.message(), errorBody(response)));
                        }
                    });
                }

                // Network errors and unreadable bodies; status 0 means no HTTP status was received.
                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // Some throwables carry no message; falling back to the class name, such as
                    // SocketTimeoutException, keeps the error text non-empty.
                    String message = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
                    callbackExecutor.execute(() -> callback.fail(new APIError(0, message, "")));
                }
            });
        }

        private String errorBody(Response<T> response) {
            try {
                // A missing or unreadable error body becomes "", matching what APIError stores for
                // null.
                return response.errorBody() != null ? response.errorBody().string() : "";
            } catch (IOException e) {
                return "";
            }
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public ServiceCall<T> clone() {
            // A Retrofit Call can be enqueued only once; clone gives a fresh one with the same
            // executor so the request can be repeated.
            return new ServiceCallAdapter<>(call.clone(), callbackExecutor);
        }
    }
}
