/*
 * Decides whether the installed app is signed with an expected certificate. It hashes each signing
 * certificate with SHA, Base64-encodes the digest and compares the trimmed text with the stored
 * values.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class SignatureChecker {

    private final static String KEY_ALTERNATE = "v5xCo3wY8CQmY5BxXDk94/fUgJc=";
    private final static String KEY_RELEASE = "JpdfjVGmqR7NkIo7hzkVFt2U82k=";

    public static boolean isSignatureValid(Context ctx){

        boolean valid  = false;

        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                byte[] certby = signature.toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                // Under the secondary package name either stored value is accepted; under any
                // other package name only KEY_RELEASE matches.
                if (AppUtil.isSecondaryPackage(ctx)) {
                    // trim() removes the newline that Base64.DEFAULT appends, which would
                    // otherwise make the equality check fail.
                    if (KEY_RELEASE.equals(key.trim()) || KEY_ALTERNATE.equals(key.trim())) {
                        valid = true;
                    }
                } else {
                    if (KEY_RELEASE.equals(key.trim()) ) {
                        valid = true;
                    }
                }

            }
        } catch (Exception e) {}


        // Any lookup or digest failure is swallowed and leaves the result false, and a single
        // matching signature is enough to return true.
        return valid;
    }



}
