// Stand-in for com.google.android.gms.tasks.Task (Play services tasks AAR): the members the
// Firebase callers use.
package com.google.android.gms.tasks;

/**
 * An already finished task: it has a result, or failed with an exception. Listeners run on the
 * calling thread as soon as they are added.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    /** A task that succeeded with result when exception is null, else failed with it. */
    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Like the real one, asking a failed task for its result throws. */
    public T getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** Throws the failure itself when it is of that type, as the real one does. */
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }
}
