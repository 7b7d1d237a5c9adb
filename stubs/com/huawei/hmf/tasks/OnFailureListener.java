// Stand-in for com.huawei.hmf.tasks.OnFailureListener (HMS hmf-tasks AAR).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
