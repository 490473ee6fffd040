/*
 * Stand-in for the ZBar scanner library (not served by Maven Central; it drives the camera, a
 * device not rebuilt here):
 * the symbol types a scan can ask for.
 */
package net.sourceforge.zbar;

public class Symbol {

    public static final int QRCODE = 64;
}
