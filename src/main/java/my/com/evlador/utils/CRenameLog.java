/*
 * Logs a fixed rollover notice at error level whenever init is called.
 */
package my.com.evlador.utils;

public class CRenameLog {
	
    public static void init(){
        CAppLogger.error("... gms.log is rollover to newer date ...");
    }
}
