// Stand-in for com.huawei.hmf.tasks.Task (HMS hmf-tasks AAR): the members the SDK calls. As in the
// library, listeners run on the main thread once the task is complete (at once if it already is).
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        whenComplete(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    /**
     * The result; null while the task runs. Throws, wrapping the task's exception, when it failed.
     */
    public synchronized TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    synchronized void complete(TResult result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("task already complete");
        }
        complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable listener : waiting) {
            post(listener);
        }
        waiting.clear();
    }

    private synchronized void whenComplete(Runnable listener) {
        if (complete) {
            post(listener);
        } else {
            waiting.add(listener);
        }
    }

    private static void post(Runnable listener) {
        new Handler(Looper.getMainLooper()).post(listener);
    }
}
