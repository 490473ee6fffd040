/*
 * Stand-in for Huawei HMS Core (not served by Maven Central; a cloud service not rebuilt here):
 * the names of SafetyDetect's status codes.
 */
package com.huawei.hms.support.api.safetydetect;

public class SafetyDetectStatusCodes {

    public static final int SERVICE_UNAVAILABLE = 1;

    public static String getStatusCodeString(int code) {
        return code == SERVICE_UNAVAILABLE ? "SafetyDetect service unavailable" : "SafetyDetect status " + code;
    }
}
