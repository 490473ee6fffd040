package my.com.evlador.qms.qmsapp.utils;

import android.os.Build;

import java.io.File;

/**
 * Plain checks for a rooted device: a build signed with test keys, or an su binary or root
 * manager in the places they are installed.
 */
public class RootChecker {

    private final static String[] ROOT_FILES = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : ROOT_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
