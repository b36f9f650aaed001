// Stand-in for com.google.android.gms.tasks.Task (Google Play services tasks, which needs the
// device's Play services): here a task is made finished, holding its result or its failure.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult mResult;
    private final Exception mException;

    public Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    /**
     * A failed task gives null here; Play services' getResult throws instead.
     */
    public TResult getResult() {
        return mResult;
    }

    /**
     * The task has already finished, so the listener is called at once.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
