/*
 * Stand-in for the Huawei HMS task API (com.huawei.hmf.tasks): a Task listener.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
