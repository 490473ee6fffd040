/*
 * Stand-in for Huawei HMS Core (not served by Maven Central; a cloud service not rebuilt here):
 * the attestation result, a JWS.
 */
package com.huawei.hms.support.api.entity.safetydetect;

public class SysIntegrityResp {

    private final String result;

    public SysIntegrityResp(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
