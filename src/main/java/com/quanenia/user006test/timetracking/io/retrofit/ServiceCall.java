/*
 * Call type returned by ApiService methods; enqueue delivers to ServiceCallbacks.
 */
package com.quanenia.user006test.timetracking.io.retrofit;

public interface ServiceCall<T> {
    void enqueue(ErrorHandlingCallAdapter.ServiceCallbacks<T> callback);
    void cancel();
    ServiceCall<T> clone();
}
