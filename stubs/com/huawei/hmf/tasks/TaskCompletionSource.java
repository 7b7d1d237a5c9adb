// Stand-in for com.huawei.hmf.tasks.TaskCompletionSource (HMS hmf-tasks AAR): how the other
// stand-ins hand out a task and complete it later.
package com.huawei.hmf.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
