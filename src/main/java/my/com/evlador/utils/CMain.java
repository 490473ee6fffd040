/*
 * Command-line tool that prints its package and version, writes the log rollover notice, then
 * signs the first argument into a licence file through CLicenceVal. An optional second argument, Y
 * or N in either case, decides whether a new key pair is generated first.
 */
package my.com.evlador.utils;

public class CMain { 
    
    //---
    private static final int MAJOR = 1;
    private static final int MINOR = 1;
    private static final int REV   = 51;
    
    //---
    public static String getVersion() {
        // The version is built from the three constants by CStringUtil.formatVersion and printed
        // after an R prefix.
        return CStringUtil.formatVersion(
                getMajor()
                ,getMinor()
                ,getRev()
        );
    }
    
    public static void main(String[] arg) throws Exception { 
        
        //---
        String version = getVersion();
        String packageName = CMain.class.getPackage().getName();
        System.out.println("Package: " + packageName);
        System.out.println("Version: R" + version);
        
        //--- log rollover notice
        CRenameLog.init();
        
        try {    
            //---
            String signData = arg[0];
            String regenKeyPair = arg.length > 1 ? arg[1] : null;
            
            //---
            if (arg.length == 1) {
                CLicenceVal.createLicenceFile(signData, false);
            }else if (arg.length == 2) {
                if ("Y".equalsIgnoreCase(regenKeyPair)) {
                        CLicenceVal.createLicenceFile(signData, true);
                }else if ("N".equalsIgnoreCase(regenKeyPair)) {
                    CLicenceVal.createLicenceFile(signData, false);
                }else {
                    System.out.println("The second argument refer to key pair generate. Valid value is Y/N");
                }
            }else {
                System.out.println("Wrong arguments. \n"
                        + "Valid arguments are <software key> <keypair regen> \n"
                        + "Cannot proceed to generate licence file.");
            }
        }catch(Exception ex) {
            System.out.println(ex.getMessage());
            CAppLogger.error(ex.getMessage());
        }
    }
    
    public static int getMajor() {
        return MAJOR;
    }
    
    public static int getMinor() {
        return MINOR;
    }
    
    public static int getRev() {
        return REV;
    }
}
