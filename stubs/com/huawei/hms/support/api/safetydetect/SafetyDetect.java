/*
 * Stand-in for Huawei HMS Core (not served by Maven Central; a cloud service not rebuilt here):
 * gives the SafetyDetect client.
 */
package com.huawei.hms.support.api.safetydetect;

import android.app.Activity;

public class SafetyDetect {

    public static SafetyDetectClient getClient(Activity activity) {
        return new SafetyDetectClient();
    }
}
