/*
 * Stand-in for Huawei HMS Core (not served by Maven Central; a cloud service not rebuilt here):
 * a task's failure listener.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
