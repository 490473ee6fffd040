/*
 * Static helpers for app-wide checks: which server host to use based on MainActivity's flags,
 * whether Google Play services are present, which of two package names the app runs under, and the
 * display version string.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.constants.IntentKeys;

public class AppUtil {

    public static String getServerHost(){
        // Either flag alone selects the test host; the production host is returned only when both
        // flags are false.
        if(MainActivity.isEnvironmentFlagged || MainActivity.isEmulatorFlagged) {
            return "test-server.example";
        }else{
            return "www.production-server.example";
        }
    }

    public static boolean isGmsAvailable(Context ctx){

        // A null context skips the query and reports false.
        boolean isAvailable = false;
        if(ctx!=null) {
            // a result of 0 means the services are available
            isAvailable = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == 0;
        }
        Log.i("AppUtil", "isGmsAvailable: "+isAvailable);
        return isAvailable;
    }

    public static boolean isPrimaryPackage(Context ctx){
        boolean match = ctx.getPackageName().equals(IntentKeys.appPackage);
        return match;
    }

    public static boolean isSecondaryPackage(Context ctx){
        boolean match = ctx.getPackageName().equals(IntentKeys.appId);
        return match;
    }

    public static String getVersionName(Context ctx){
        // The prefix stays even on failure, so a lookup error yields just "v", while a versionName
        // of 1.2 yields "v1.2".
        String versionName = "v";
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName += pInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static void notifyUser(Context ctx, String message){
    }

    public static void logEvent(Context ctx, String key){
    }

}
