/*
 * Stand-in for Huawei HMS Core (not served by Maven Central; a cloud service not rebuilt here):
 * SafetyDetect's device attestation. No attestation service can be reached here, so the task
 * always fails as "service unavailable"; it never passes a device.
 */
package com.huawei.hms.support.api.safetydetect;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.entity.safetydetect.SysIntegrityResp;

public class SafetyDetectClient {

    public Task<SysIntegrityResp> sysIntegrity(byte[] nonce, String appId) {
        return Task.failed(new Exception(SafetyDetectStatusCodes.getStatusCodeString(SafetyDetectStatusCodes.SERVICE_UNAVAILABLE)));
    }
}
