/*
 * Stand-in for Huawei HMS Core (not served by Maven Central; a cloud service not rebuilt here):
 * gives the app-update client.
 */
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
