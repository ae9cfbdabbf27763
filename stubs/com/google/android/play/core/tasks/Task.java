// Stand-in for the old Play Core library's com.google.android.play.core.tasks.Task (not served):
// an already successful task; listeners run at once.
package com.google.android.play.core.tasks;

public class Task<TResult> {

    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }

    /** The stand-in's tasks never fail. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
