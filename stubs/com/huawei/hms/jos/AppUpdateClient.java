/*
 * Stand-in for Huawei HMS Core (not served by Maven Central; a cloud service not rebuilt here):
 * the AppGallery update check. There is no AppGallery here, so it always reports no update: the
 * callback gets an update intent without upgrade information.
 */
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {

    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        callback.onUpdateInfo(new Intent());
    }

    /** Never reached: no upgrade information is ever reported. */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
    }
}
