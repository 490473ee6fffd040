/*
 * Stand-in for the ZBar scanner library (not served by Maven Central; it drives the camera, a
 * device not rebuilt here):
 * the scanner screen. No camera gives it a code here, so it returns RESULT_CANCELED.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.os.Bundle;

public class ZBarScannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
