/*
 * Stand-in for the ZBar scanner library (not served by Maven Central; it drives the camera, a
 * device not rebuilt here):
 * the names of the scanner intent extras.
 */
package com.dm.zbar.android.scanner;

public interface ZBarConstants {

    String SCAN_MODES = "SCAN_MODES";
    String SCAN_RESULT = "SCAN_RESULT";
}
