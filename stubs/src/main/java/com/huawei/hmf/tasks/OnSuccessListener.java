// Stand-in for the Huawei tasks library (com.huawei.hmf.tasks): success listener of a Task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
