// Stand-in for com.huawei.hmf.tasks.OnSuccessListener (HMS hmf-tasks AAR).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
