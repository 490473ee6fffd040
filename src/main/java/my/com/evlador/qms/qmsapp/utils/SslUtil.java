/*
 * Builds a HostnameVerifier whose verify call delegates each host and session check to the default
 * HttpsURLConnection verifier.
 */
package my.com.evlador.qms.qmsapp.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SslUtil {

    public static void createDefaultHostnameVerifier(){
        HostnameVerifier verifier = new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection
                        .getDefaultHostnameVerifier().verify(s,sslSession);
            }
        };
    }

}
