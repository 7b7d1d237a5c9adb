// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks AAR): the members the SDK
// calls.
package com.google.android.gms.tasks;

/**
 * A task that is already complete when it is handed out (see Tasks): a listener added to it is
 * called at once, on the calling thread.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * The real Task calls this listener later on the main thread, not inline.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * Throws, wrapping the task's exception, when the task failed.
     */
    public TResult getResult() {
        if (exception != null) {
            // The real Task throws RuntimeExecutionException here, not IllegalStateException.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /** Throws the failure itself when it is of that type, as the real one does. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }
}
