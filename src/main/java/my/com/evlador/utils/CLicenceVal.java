/*
 * Checks a signed XML licence against this machine, and also issues such licences. A licence file
 * holds a two-character type tag, then a Base64 DSA signature, then the XML. valLicenceKey splits
 * the file into signature and XML. verifySign checks the signature with the embedded public key,
 * then checks the hardware hash, licence type and expiry. Parsed values live in static fields that
 * every readLicenceFile call overwrites, so each getter re-reads the licence file before returning
 * its field. The signing side generates DSA key pairs, signs XML with a private key file and
 * writes the licence file.
 */
package my.com.evlador.utils;

import app.profile.ProfileLocator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.Collections;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class CLicenceVal {
    
    //--- constants
    private	final static String m_PubKey = "MIIBuDCCASwGByqGSM44BAEwggEfAoGBAP1/U4EddRIpUt9KnC7s5Of2EbdSPO9EAMMeP4C2USZpRV1AIlH7WT2NWPq/xfW6MPbLm1Vs14E7gB00b/JmYLdrmVClpJ+f6AR7ECLCT7up1/63xhv4O1fnxqimFQ8E+4P208UewwI1VBNaFpEy9nXzrith1yrv8iIDGZ3RSAHHAhUAl2BQjxUjC8yykrmCouuEC/BYHPUCgYEA9+GghdabPd7LvKtcNrhXuXmUr7v6OuqC+VdMCz0HgmdRWVeOutRZT+ZxBxCBgLRJFnEj6EwoFhO3zwkyjMim4TwWeotUfI0o4KOuHiuzpnWRbqN/C/ohNWLx+2J6ASQ7zKTxvqhRkImog9/hWuWfBpKLZl6Ae1UlZAFMO/7PSSoDgYUAAoGBAJUCuHnc2fKNHwNgsmEvaZkjF3MlP1fCgiEYfxed6/zbFpxcb9fivtNMN8QU70qU7kKzqBRHW5daVr36zZ3DU3Db0qAVpY84PLs0l4RsaBNGFd0VmD34iE5WDMVE42i8dhvjKbQriA/cVgI3RcwFdwcqA5V6CYUjjbnjGLMBcdAD";
    /**
     * Prefix written at the start of every licence file; its length, 2, is where the signature
     * text starts when reading.
     */
    final private static String LIC_TYP  = "A1";
    /**
     * Width in characters of the Base64 signature that readLicenceFile cuts out after the prefix;
     * with the two-character prefix, the XML starts at index 66.
     */
    final private static int    BYTE_LEN  = 64;
    
    //--- variables
    private static String m_ErrorMsg;
    /**
     * These fields hold the result of the latest readLicenceFile call and are shared by all
     * callers, so a value reflects whichever file or string was parsed last.
     */
    private static String m_XMLData;
    private static String m_SignObj;
    private static String m_HardwareId;
    private static String m_LicenceType;
    private static String m_SerialNumber;
    private static String m_LicenceExpiryDate;
    private static String m_FeatureDefinition;
    
    /**
     * Reparses xmlData into the shared fields and reports false only when CHelper.compareDate(now,
     * expiry) returns 1. A missing ExpiryDate, any other comparison result or an exception leaves
     * the result true. The date text must follow the pattern yyyy-MM-dd'T'HH:mm:ss.
     */
    private static boolean checkLicenceExpiry(String xmlData) {
        boolean b_flg = true;
        try {            
            readLicenceFile(xmlData);
            // check licence expiry day
            if (m_LicenceExpiryDate != null) {
                Calendar systemDate = Calendar.getInstance();
                Calendar licenceExpiryDate = CHelper.formatCalendar(m_LicenceExpiryDate,"yyyy-MM-dd'T'HH:mm:ss");
                int compare = CHelper.compareDate(systemDate,licenceExpiryDate);
                if (compare == 1) {
                    b_flg = false;
                }
            }
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        return b_flg;
    }
    
    /**
     * Maps the application environment from CUtilsManager to the product codes a licence may
     * carry. Branch accepts QP or IQP, Corporate accepts CORP and Device accepts any type; any
     * other environment, or an exception, yields false. The type compared is the LicenceType text
     * just parsed from xmlData.
     */
    private static boolean checkLicenceType(String xmlData) {
        try {
            boolean retVal = true;
            
            //---
            CUtilsManager utilsMgr = new CUtilsManager();
            
            //---
            readLicenceFile(xmlData);
            
            //---
            if ("Branch".equals(utilsMgr.getAppEnv())) {
                if ((ProfileLocator.ProductCode.QP.getCode().equals(m_LicenceType) == false) 
                &&  (ProfileLocator.ProductCode.IQP.getCode().equals(m_LicenceType) == false)) {
                    retVal = false;
                    CAppLogger.error("Wrong Licence Type.");
                }
            }else if ("Corporate".equals(utilsMgr.getAppEnv())){
                if (ProfileLocator.ProductCode.CORP.getCode().equals(m_LicenceType) == false) {
                    retVal = false;
                    CAppLogger.error("Wrong Licence Type.");
                }
            }else if ("Device".equals(utilsMgr.getAppEnv())){
                //==> do nothing    
            }else{
                // An environment matching none of the three names rejects every licence without
                // logging a reason.
                retVal = false;    
            }
            
            return retVal;
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return false;
    }
    
    /**
     * Loads the file into m_XMLData and m_SignObj, then verifies that pair; an exception from
     * reading or verifying yields false.
     */
    private static boolean checkSign(File file) {        
        try {
            readLicenceFile(file);
            return verifySign(m_XMLData, m_SignObj);
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return false;
    }
    
    /**
     * Treats softwareKey as the text to sign: it optionally creates a fresh key pair first, then
     * signs and writes the licence file through signData. Failures inside those steps are logged
     * there rather than thrown.
     */
    public static boolean createLicenceFile(String softwareKey, boolean bGenKeyPair) {      
        try {            
            if (bGenKeyPair) {
                generateKeyPair(); //==> generate pub and private key pairs
            }
            
            signData(softwareKey);  //==> create licence file
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return false;
    }
    
    /**
     * Creates a 1024-bit DSA key pair from the SUN provider seeded by SHA1PRNG. It writes the
     * private key in its PKCS#8 encoding and the public key in its X.509 encoding, the same
     * encodings getPrivateKey and getPublicKey decode.
     */
    private static void generateKeyPair() {
        try {
            //==> dsa key
            KeyPairGenerator dsaKeyPairGenrator = KeyPairGenerator.getInstance("DSA", "SUN");
            dsaKeyPairGenrator.initialize(1024, SecureRandom.getInstance("SHA1PRNG", "SUN"));
            KeyPair dsaKeyPair = dsaKeyPairGenrator.generateKeyPair();
            
            //--- create private key
            byte[] privateKeyDSAEncoded = dsaKeyPair.getPrivate().getEncoded();
            FileOutputStream fos = new FileOutputStream("C:\\Morgan\\Keys\\DSAPrivateKey.key");
            fos.write(privateKeyDSAEncoded);
            fos.close();
            
            //--- create public key
            byte[] dsaPublicKeyEncoded = dsaKeyPair.getPublic().getEncoded();
            fos = new FileOutputStream("C:\\Morgan\\Keys\\DSAPublicKey.key");
            fos.write(dsaPublicKeyEncoded);
            fos.close();
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
    }
    
    /**
     * Collects the hardware address of every network interface whose name contains eth, skipping
     * interfaces without an address. If enumeration fails, the addresses gathered so far are
     * returned.
     */
    private static Vector<String> getAllMacAddr() {
        //---
        Vector<String> vec_MacAddr = new Vector<String>();
        
        //---
        try {  
            //---
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces()))  
            {  
                //---
                if (network.getName().contains("eth") == false) {
                    continue;
                }
                
                byte[] mac = network.getHardwareAddress();  
                  
                //---
                if(mac==null) {
                    continue;
                }    
                
                StringBuilder sb = new StringBuilder();  
                for (int i = 0; i < mac.length; i++)  
                {  
                    // %02X prints each byte as two upper-case hex digits, treating the signed byte
                    // as unsigned, and a hyphen follows every byte but the last; e.g. bytes 0x0A,
                    // 0x1B, 0xFF give 0A-1B-FF.
                    sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));        
                }     
                 
                // An empty address array leaves the builder empty, so nothing is added for that
                // interface.
                if ("".equals(sb.toString()) == false) {
                    vec_MacAddr.add(sb.toString());
                }
            }  
            
            //---
            return vec_MacAddr;
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return vec_MacAddr;
    }
    
    /**
     * Hashes each local eth address with SHA-256 through CDigest, giving the set of keys a
     * licence's hardware id may match. Returns null when no address is found, which verifySign
     * treats as no match; an exception returns the keys hashed so far.
     */
    public static Vector<String> getAllSoftwareKey() {
        //---
        Vector<String> vec_SoftwareKey = new Vector<String>();
        
        //---
        try {            
            //---
            CDigest digest = new CDigest("SHA-256");
            Vector<String> vec_MacAddr = getAllMacAddr();
            int iLoopCnt = vec_MacAddr.size();
            
            //---
            if (iLoopCnt == 0) {
                return null;
            }
            
            for(int iLoop = 0; iLoop < iLoopCnt; iLoop++) {
                vec_SoftwareKey.add(digest.getDigestAsString(vec_MacAddr.get(iLoop)));
            }
            
            return vec_SoftwareKey;
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return vec_SoftwareKey;
    }
    
    public static String getErrorMsg() {
        return m_ErrorMsg;
    }
    
    /**
     * Like the other getters, this re-reads the licence file so the returned field reflects its
     * current content. If the file cannot be found or parsed, the field keeps whatever an earlier
     * read left, possibly null. The feature definition comes back as serialized XML including its
     * own tags.
     */
    public static String getFeatureDefinition() {
        try {
            readLicenceFile(getLicenceFile());
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return m_FeatureDefinition;
    }
    
    public static String getHardWareId() {
        try {
            readLicenceFile(getLicenceFile());
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return m_HardwareId;
    }    
    
    public static String getLicenceExpiryDate() {
        try {
            readLicenceFile(getLicenceFile());
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return m_LicenceExpiryDate;
    }
    
    /**
     * Places iqms.lic in the directory of the profile path. Both slash kinds become the platform
     * separator, then the last component is cut off; e.g. conf/app/profile.xml becomes
     * conf/app/iqms.lic where the separator is /. A path with no separator makes substring throw,
     * which the calling getters catch and log.
     */
    private static File getLicenceFile() {
        //---
        String profilePath = ProfileLocator.getProfilePath().replace("/", File.separator).replace("\\", File.separator);
        profilePath = profilePath.substring(0, profilePath.lastIndexOf(File.separator));
        
        //---
        return new File(profilePath + File.separator + "iqms.lic");
    }
    
    public static String getLicenceType() {
        try {            
            readLicenceFile(getLicenceFile());
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return m_LicenceType;
    }
    
    /**
     * Returns the formatted address of the first eth interface that has a non-empty hardware
     * address, in the same format as getAllMacAddr. Returns an empty string when none is found or
     * enumeration fails.
     */
    private static String getMacAddr() {
        
        StringBuilder sb = new StringBuilder();
        
        try {  
            //---
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces()))  
            {  
                //---
                if (network.getName().contains("eth") == false) {
                    continue;
                }
                
                byte[] mac = network.getHardwareAddress();  
                  
                //---
                if(mac==null) {
                    continue;
                }    
                
                for (int i = 0; i < mac.length; i++)  
                {  
                    sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));        
                }     
                 
                // The builder is shared across interfaces, so stopping at the first non-empty
                // result keeps exactly one address; interfaces with empty addresses add nothing
                // and the loop goes on.
                if ("".equals(sb.toString()) == false) {
                    break;
                }
            }  
            
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return sb.toString();
    }
    
    /**
     * Decodes a PKCS#8 DSA private key read from a fixed file. Any failure is logged and null is
     * returned, which makes initSign in signData throw.
     */
    private static PrivateKey getPrivateKey() {
        PrivateKey privateKey = null;
        try {
            FileInputStream fis = new FileInputStream("C:\\Morgan\\Application\\tomcat\\webapps\\BranchQMS\\WEB-INF\\DSAPrivateKey.key");
            byte[] encodedPrivateKey = new byte[fis.available()];
            fis.read(encodedPrivateKey);
            fis.close();
            
            PKCS8EncodedKeySpec keySpecPKCS8 = new PKCS8EncodedKeySpec(encodedPrivateKey);
            privateKey = KeyFactory.getInstance("DSA", "SUN").generatePrivate(keySpecPKCS8);
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return privateKey;
    }
    
    /**
     * Decodes an X.509 DSA public key read from a fixed file, returning null on any failure.
     */
    private static PublicKey getPublicKey() {
        PublicKey publicKey = null;
        try {
            //--- reading key from file
            FileInputStream fis = new FileInputStream("C:\\Morgan\\Application\\tomcat\\webapps\\BranchQMS\\WEB-INF\\DSAPublicKey.key");
            byte[] encodedPublicKey = new byte[fis.available()];
            fis.read(encodedPublicKey);
            fis.close();
            
            X509EncodedKeySpec keySpecX509 = new X509EncodedKeySpec(encodedPublicKey);
            publicKey = KeyFactory.getInstance("DSA", "SUN").generatePublic(keySpecX509);
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return publicKey;
    }
    
    public static String getSerialNumber() {
        try {
            readLicenceFile(getLicenceFile());
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return m_SerialNumber;
    }
    
    /**
     * Gives the CDigest SHA-256 hash of the first eth address from getMacAddr, computed like each
     * key in getAllSoftwareKey, so it equals one of those keys. Returns an empty string when no
     * address is found and null if hashing throws.
     */
    public static String getSoftwareKey() {
        String strHardwareId = null;
        try {            
            //---
            String mac = getMacAddr();
            
            //---
            if ("".equals(mac) || (mac == null)) {
                return "";
            }
            
            //---
            CDigest digest = new CDigest("SHA-256");
            strHardwareId = digest.getDigestAsString(mac);
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return strHardwareId;
    }
    
    /**
     * Extracts the hardware id a licence is bound to: the Licence/HardwareId text when present,
     * otherwise the root's SoftwareKey text. Null is returned when parsing fails or neither
     * element exists, since the resulting exception is caught.
     */
    private static String getSoftwareKeyHash(String xmlData) {        
        String strHardwareId = null;
        try {            
            SAXBuilder saxBuilder = new SAXBuilder();
            // block external entities and DTDs
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Element rootElmt = saxBuilder.build(new StringReader(xmlData)).getRootElement();
            
            Element licenceElmt = rootElmt.getChild("Licence") == null ? null : rootElmt.getChild("Licence");
            Element hardwareIdElmt = licenceElmt == null ? null : licenceElmt.getChild("HardwareId") == null ? null : licenceElmt.getChild("HardwareId");
            Element softwareKeyElmt = rootElmt.getChild("SoftwareKey") == null ? null : rootElmt.getChild("SoftwareKey") == null ? null : rootElmt.getChild("SoftwareKey");
            
            strHardwareId = (hardwareIdElmt == null ? softwareKeyElmt.getText() : hardwareIdElmt.getText());
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return strHardwareId;
    } 
    
    /**
     * Standalone entry point that only generates and writes a new key pair.
     */
    public static void main(String[] args) throws Exception{
        
        try {  
            generateKeyPair();  //==> generate	pub	and	private	key	pairs             
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
    }
    
    /**
     * Reads the whole file, joining lines with their terminators removed, then splits it by
     * position. Characters 2 to 65 become m_SignObj and the rest goes to the String overload; e.g.
     * for A1 + 64 signature characters + <Root>...</Root>, the XML starts at index 66. This
     * matches the layout saveLicenceFile writes when the encoded signature is exactly BYTE_LEN
     * characters.
     */
    private static void readLicenceFile(File licenceFile) {   
        try {            
            BufferedReader buffer = new BufferedReader(new FileReader(licenceFile));
            try{
                // Local Variables //
                StringBuilder sb = new StringBuilder();
                String s = buffer.readLine();    
                
                while (s != null) {
                    sb.append(s);
                    s = buffer.readLine();
                }
                
                String fileContents = sb.toString();
                
                //--- initialize signature string
                m_SignObj = fileContents == null ? null : fileContents.substring(LIC_TYP.length()	, LIC_TYP.length() + BYTE_LEN);
                
                // A file shorter than 66 characters makes the slicing throw; the error is logged
                // and no shared field is updated.
                fileContents = fileContents.substring(LIC_TYP.length() + BYTE_LEN);
                
                readLicenceFile(fileContents);
                
            }catch(Exception ioe){
                CAppLogger.error(ioe.getMessage());
            }finally{
                // Closing in finally releases the reader even when slicing or parsing fails.
                buffer.close();
            }
		
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }        
    }
    
    /**
     * Writes the licence as LIC_TYP, then the Base64 signature, then the XML, with no separator
     * between them; readLicenceFile recovers the parts by position only.
     */
    private static void saveLicenceFile(byte[] signByte,	String xmlData)
    {
        try {
            String strSign = CBase64.encode(signByte);
            String strFileOutput = LIC_TYP + strSign + xmlData;
            // Save	Licence	file
            FileWriter fstream = new FileWriter("C:\\Morgan\\Application\\tomcat\\webapps\\BranchQMS\\WEB-INF\\iqms.lic");
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(strFileOutput);
            out.close();
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
    }
    
    /**
     * Signs the UTF-8 bytes of xmlData with SHA1withDSA from the SUN provider, then hands the
     * signature and the unchanged XML to saveLicenceFile. verifySign checks the same bytes with
     * the same algorithm. A null private key makes initSign throw, so nothing is written.
     */
    private static void signData(String xmlData) {
        try {
            //--- get private key
            PrivateKey privateKey = getPrivateKey();
            
            // Signing	data
            byte[] data = xmlData.getBytes(Charset.forName("UTF-8"));
            java.security.Signature sigObj = Signature.getInstance("SHA1withDSA", "SUN");
            
            // Initialize	Signature	with	private	key
            sigObj.initSign(privateKey);
            sigObj.update(data);

            //--- create licence file
            saveLicenceFile(sigObj.sign(), xmlData);
            
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
    }
    
    /**
     * Serializes an element, with its own tags and children, to a string in XMLOutputter's default
     * format. Null input, or a failure while writing, gives null.
     */
    public static String transformXMLElmtoStr(Element elmt) {
        
        String strData = "";
        
        if (elmt == null){
            return null;
        }
        
        try {
            XMLOutputter outputter = new XMLOutputter();            
            strData = outputter.outputString(elmt);
            
            return strData;
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return null;
    }
    
    /**
     * Validation entry point: returns false when the file does not exist, otherwise the result of
     * checkSign, with any reasons left in m_ErrorMsg for getErrorMsg.
     */
    public static boolean valLicenceKey(File licenceFile) {
        try {
            if (licenceFile.exists() == false) {
                return false;
            }
            
            return checkSign(licenceFile);
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return false;
    }
    
    /**
     * Verifies signObj over the UTF-8 bytes of xmlData with the public key embedded in m_PubKey,
     * then checks the licence against this machine. m_ErrorMsg is reset first, so an exception
     * during verification returns false with the message still empty.
     */
    public static boolean verifySign(String xmlData, String signObj) {
        m_ErrorMsg = "";
        boolean verifySign = false;
        byte[] data = null;
        byte[] byteSign = null;
        
        try {
            //--- Retrieve objects from string input
            data = xmlData == null ? null : xmlData.getBytes(Charset.forName("UTF-8"));
            byteSign = signObj == null ? null : CBase64.decode(signObj);
            
            //--- decode embedded public key
            byte[] encodedPublicKey = CBase64.decode(m_PubKey);
            X509EncodedKeySpec keySpecX509 = new X509EncodedKeySpec(encodedPublicKey);
            PublicKey publicKey = KeyFactory.getInstance("DSA", "SUN").generatePublic(keySpecX509);

            // Verifying	signature
            Signature sigObj = Signature.getInstance("SHA1withDSA","SUN");
            sigObj.initVerify(publicKey);		    // Initializing Signature
            sigObj.update(data);			    // Supplying data
            verifySign = sigObj.verify(byteSign);
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
            return false;
        }
        
        // Later checks keep running after a failure, so m_ErrorMsg gathers every reason. For
        // example, a badly signed licence bound to another machine ends with both the verify-fail
        // line and the hardware id reason.
        try {
            if(verifySign == false){
                m_ErrorMsg += "The licence verified fail. Invalid licence file.\n";
            }
            
            // Checking if signature is present in the loaded Licence file
            if (byteSign == null){
                m_ErrorMsg += "Reason : Missing signature in the licence file.\n";
                verifySign = false;
            }
            
            // Loading and Checking if data is present in the loaded Licence file
            if (data == null){
                m_ErrorMsg += "Reason : Missing data in the licence file.\n";
                return false;
            }

            // Checking Software Key
            String softwareKeyHash = getSoftwareKeyHash(xmlData);
            if (softwareKeyHash == null){
                m_ErrorMsg += "Reason : Missing hardware id.";
                verifySign = false;
            }
            
            Vector<String> vec_SoftwareKey = getAllSoftwareKey();                
            // The hash must equal one of the keys derived from this machine's eth addresses, so a
            // licence is accepted only where the address whose hash it carries is present.
            if ((vec_SoftwareKey == null) || (vec_SoftwareKey.contains(softwareKeyHash) == false)){
                m_ErrorMsg += "Reason : Licence's hardware id does not exist.";
                verifySign = false;
            }
            
            // check licence type
            if (checkLicenceType(xmlData) == false){
                m_ErrorMsg += "Reason : Invalid licence type.";
                verifySign = false;
            }

            // check licence system expiry date
            if (checkLicenceExpiry(xmlData) == false){
                m_ErrorMsg += "Reason : Licence is expired.";
                return false;
            }

            return verifySign;
        }catch(Exception ex) {
            CAppLogger.error(ex.getMessage());
        }
        
        return verifySign;
    }
    
    /**
     * Parses the XML and copies the HardwareId, SerialNumber, LicenceType and ExpiryDate texts and
     * the serialized FeatureDefinition element from the Licence child into the shared fields. A
     * missing child gives null for its field, and a missing Licence element clears all five.
     * m_XMLData is set before parsing, so it holds the input even when parsing fails and the other
     * fields keep their earlier values.
     */
    private static void readLicenceFile(String xmlData) {
        
        String strXMLData = xmlData == null ? null : xmlData;
        try {   
            // Built a JDOM document from the XML string
            m_XMLData = strXMLData;
            SAXBuilder saxBuilder	= new SAXBuilder();
            // block external entities and DTDs
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Element rootElmt = saxBuilder.build(new StringReader(m_XMLData)).getRootElement();
            
            Element licenceElmt	= rootElmt.getChild("Licence");
            
            //--- initialize licence file
            if(licenceElmt != null){
                m_HardwareId	= licenceElmt.getChild("HardwareId") == null ? null : licenceElmt.getChild("HardwareId").getText();
                m_SerialNumber = licenceElmt.getChild("SerialNumber") == null ? null : licenceElmt.getChild("SerialNumber").getText();
                m_LicenceType = licenceElmt.getChild("LicenceType") == null ? null : licenceElmt.getChild("LicenceType").getText();
                m_LicenceExpiryDate = licenceElmt.getChild("ExpiryDate") == null ? null : licenceElmt.getChild("ExpiryDate").getText();
                m_FeatureDefinition = licenceElmt.getChild("FeatureDefinition") == null ? null : transformXMLElmtoStr(licenceElmt.getChild("FeatureDefinition"));
            } else {
                m_HardwareId = null;
                m_SerialNumber = null;
                m_LicenceType = null;
                m_LicenceExpiryDate = null;
                m_FeatureDefinition = null;
            }
        }catch(Exception ex) {
            try {            
                CAppLogger.error(ex.getMessage());
            }catch(Exception ex1) {
                CAppLogger.error(ex1.getMessage());
            }
        }

    }
}
