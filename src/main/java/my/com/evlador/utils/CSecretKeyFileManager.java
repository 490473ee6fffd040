package my.com.evlador.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A secret key generator and file manager utility.
 *
 */
public class CSecretKeyFileManager {
  // default algorithm for generating the secret key
  private static final String SEC_ALGORITHM = "DESede";
  
  // symmetric algorithm for AES Crypto
  public static final String SEC_ALGORITHM_AES = "AES";

  // default key length for the secret key
  private static final int SEC_KEYLENGTH = 168;
  
  // default key length for the secret key - for AES Crypto
  private static final int SEC_KEYLENGTH_AES = 128;
  
  // default text to use as the encryption key for Hashtable
  private static final String SEC_KEY_TEXT = "PLACEHOLDER_KEY_24_BYTES";
  
  //storing the encryption key as string for return to calling function
  private String m_Key = null;
  
  //storing the initializing vector as string for AES encryption
  private byte[] m_IV = null;
  
  //storing the indication that license is upgrade or not
  public String m_IndLicenseUpgrade = null;

  /**
   * This method will generate the license key based on Crypto algorithm
   * 
   * @return String A string display of license key
   */
  public static String getAutoGenLicenseKey() {
	    // This returns null if generation fails. Otherwise it returns the Base64 text of a fresh
	    // 128-bit AES key: 16 bytes, or 24 characters with padding.
	    String strLicenseKey = null;;
	    
	    try{
	    KeyGenerator kgen = KeyGenerator.getInstance(SEC_ALGORITHM_AES);
        kgen.init(SEC_KEYLENGTH_AES);
        
        // SecretKey object that you can use for the actual encryption operation
        SecretKey aesKey = kgen.generateKey();
        byte[] raw = aesKey.getEncoded();
        strLicenseKey = CBase64.encode(raw);
	    }
	    catch(Exception e)
        {
		    e.printStackTrace();
		    CAppLogger.error(" >>> Error message ::: "+e.getMessage());
	    }
        
	    return strLicenseKey;
  }
  
  /**
   * Main method.
   * 
   * @param args Arguments to the utility.
   */
  public static void main(String[] args) {
    int numArgs = args.length;

    if (numArgs == 0) {
      System.out.println("Usage : SecretKeyFileManager -[c|v]");
      System.exit(0);
    }

    String option = args[0];
    CSecretKeyFileManager secretKeyFileMgr = null;

    try {
      if ("-c".equals(option)) {
        if (numArgs < 3) {
          System.out.println("Usage : SecretKeyFileManager -c [filename] [key]");
          System.exit(0);
        }

        secretKeyFileMgr = new CSecretKeyFileManager();
        
        // args[1] is the output file, and args[2] is the Base64 AES key that wraps the generated
        // key.
        if (secretKeyFileMgr.generateSecretKeyFile(args[1], args[2])) {
          System.out.println("Secret Key File [" + args[1]
              + "] generated successfully!");
        }
      } else if ("-v".equals(option)) {
        if (numArgs < 2) {
          System.out.println("Usage : SecretKeyFileManager -v [filename]");
          System.exit(0);
        }

        secretKeyFileMgr = new CSecretKeyFileManager();

        System.out.println(secretKeyFileMgr.loadSecretKeyFile(args[1]));
      } else {
        System.out.println("Usage : SecretKeyFileManager -[c|v]");
        System.exit(0);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Build the byte array of the key as text.
   * 
   * @param key The key to be used.
   */
  private void printKey(byte[] key) {
    String strPrn = "";
    String strHex = "";

    for (int i = 0; i < key.length; i++) {
      strPrn += "," + key[i];
      strHex += "," + Integer.toHexString(key[i] & 0xFF);
    }
  }

  /**
   * Generate the key and write to file
   * 
   * @param fileLocation The fully qualified path and file name where the secret
   *          key file is to be generated. 
   * @return Boolean Generate the key successful or not.
   */
  public boolean generateSecretKeyFile(String fileLocation,
                                       String sKey) {
    // Passing null makes the overload generate a new AES key.
    return generateSecretKeyFile(fileLocation, sKey, null);
  }

  /**
   * Generate the key and write to file
   * 
   * @param fileLocation The fully qualified path and file name where the secret
   *          key file is to be generated.
   * @param sKey the Base64 encoded AES key used to encrypt the secret key
   * @param secretKey The secret key, if null, a new AES key is generated
   * @return Boolean Generate the key successful or not.
   */
  public boolean generateSecretKeyFile(String fileLocation,
                                       String sKey,
                                       SecretKey secretKey) {
    ObjectOutputStream oos = null;
    Hashtable objtab = new Hashtable();
    try {
      if(secretKey == null) {
          KeyGenerator kgen = KeyGenerator.getInstance(SEC_ALGORITHM_AES);
          kgen.init(SEC_KEYLENGTH_AES);

          // SecretKey object that you can use for the actual encryption operation
          secretKey = kgen.generateKey();
        }
      byte[] raw = secretKey.getEncoded();
      
      String sGetSecretKey = CBase64.encode(raw);
      // random 16-byte initializing vector for the encryption
      byte[] key = new byte[16];
      new SecureRandom().nextBytes(key);
      IvParameterSpec iv = new IvParameterSpec(key);
      byte[] sKeyBytes = CBase64.decode(sKey);
      
      // setup an key built using secretKey
      SecretKeySpec skeySpec = new SecretKeySpec(sKeyBytes, SEC_ALGORITHM_AES);
      
      // encryption cycling Cipher object
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
      
      // These entry names must match those read back in loadSecretKeyFile_AES.
      objtab.put ("STRUNPAD", sKeyBytes);
      objtab.put ("ENCSK", cipher.doFinal(raw)); // does the actual encryption
      objtab.put ("IV", key);

        
      oos = new ObjectOutputStream(new BufferedOutputStream(
          new FileOutputStream(fileLocation)));
      oos.writeObject(objtab);
      oos.flush();
      
        // The system setting changes so that loadSecretKeyFile picks the AES reader for later
        // loads.
        CUtilsManager.updateCryptoAlgorithm(SEC_ALGORITHM_AES);
      return true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      CAppLogger.error(" >>> Error message ::: "+ex.getMessage());
      return false;
    }
    finally {
      try {
        // The buffered stream was already flushed above. A close failure is only logged, and the
        // result stays true.
        if (oos != null) oos.close();
      }
      catch (Exception ex) {
        CAppLogger.error(" >>> Error message ::: "+ex.getMessage());
      }
    }
  }
  
  
  /**
   * Generate the key and write to file
   * 
   * @param fileLocation The fully qualified path and file name where the secret
   *          key file is to be generated.
   * @return boolean Generate the key successful or not
   */
  public boolean generateSecretKeyFile_Old(String fileLocation) {
    ObjectOutputStream oos = null;

    try {
      SecretKey sk = null;
      KeyGenerator kg = KeyGenerator.getInstance(SEC_ALGORITHM);
      kg.init(SEC_KEYLENGTH);
      sk = kg.generateKey(); // grab a pre-defined strong key from the Sun JCE
                              // generator.

      // Create the keyspec based on a DESEde Algorithm
      DESedeKeySpec deskeySpec = new DESedeKeySpec(SEC_KEY_TEXT.getBytes());

      // create a new SecretKey based on the keyspec to perform the actual
      // encryption operation
      SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
      SecretKey secretKey = factory.generateSecret(deskeySpec);

      // encryption cycling Cipher object
      Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

      // Put the data into Cipher
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);

      oos = new ObjectOutputStream(new BufferedOutputStream(
          new FileOutputStream(fileLocation)));

      // get the string representation of this secret key and then persist it out
      // to a file.
      byte[] raw = sk.getEncoded();
      // The bytes go out as raw block data, not as a serialised object, so loadSecretKeyFile_Old
      // reads them with read() and not readObject().
      oos.write(cipher.doFinal(raw));
      return true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
    finally {
      try {
        if (oos != null) oos.close();
      }
      catch (Exception ex) {
      }
    }
  }
  
  // Store encrypted key to Hashtable and write to file
  public boolean generateSecretKeyFile_Old_1127(String fileLocation,
                                       String sKey) {
    ObjectOutputStream oos = null;
    Hashtable objtab = new Hashtable();
    try {
      SecretKey sk = null;
      KeyGenerator kg = KeyGenerator.getInstance(SEC_ALGORITHM);
      kg.init(SEC_KEYLENGTH);
      sk = kg.generateKey(); // grab a pre-defined strong key from the Sun JCE
                              // generator.

      byte[] raw = sKey.getBytes("UTF8");
      byte[] skey = null;

      // Padding the key to 24 characters
      if(raw.length<24){
        skey = getKeyAsBytes(new String(sKey));
      }
      else{
        skey = raw;
      }
      
      // Create the keyspec based on a DESEde Algorithm
      DESedeKeySpec deskeySpec = new DESedeKeySpec(skey);

      // create a new SecretKey based on the keyspec to perform the actual
      // encryption operation
      SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
      SecretKey secretKey = factory.generateSecret(deskeySpec);

      // encryption cycling Cipher object
      Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

      // Put the data into Cipher
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);

      // Store secret key in Hashtable
      objtab.put ("STR", skey);
      // STR holds the padded key used for the cipher. STRUNPAD holds the original bytes, which
      // loadSecretKeyFile_Old_1127 only copies into m_Key.
      objtab.put ("STRUNPAD",raw);
      objtab.put ("ENCSK", cipher.doFinal(sk.getEncoded()));
      
      oos = new ObjectOutputStream(new BufferedOutputStream(
          new FileOutputStream(fileLocation)));
      oos.writeObject(objtab);
      oos.flush();
      // This flag makes loadSecretKeyFile use loadSecretKeyFile_Old_1127 whenever the algorithm
      // setting is not AES.
      CUtilsManager.updateLicenseUpgrade(true);
      return true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      CAppLogger.error(" >>> Error message ::: "+ex.getMessage());
      return false;
    }
    finally {
      try {
        if (oos != null) oos.close();
      }
      catch (Exception ex) {
        CAppLogger.error(" >>> Error message ::: "+ex.getMessage());
      }
    }
  }
  
  /**
   * This method returns the initializing vector byte array for AES Crypto
   * 
   * @return byte[] The byte array of the intializing vector
   */
  public byte[] getIV(){
    // This is null until loadSecretKeyFile_AES has run, since only that loader sets it.
    return m_IV;
  }
  
  /**
   * This method returns the encryption key string for Hashtable
   * 
   * @return String The encryption key
   */
  public String getKey(){
    // This is null until one of the loaders has run.
    return m_Key;
  }
  
  /**
   * This method pads the key to fill with 24 characters
   * 
   * @param strKey The encryption key
   * @return byte[] The byte array of the encryption key
   */
  
  public byte[] getKeyAsBytes(String strKey) {
    // Characters are cycled to fill 24 bytes, e.g. "abcdefghij" (10) gives
    // "abcdefghijabcdefghijabcd". Each cast keeps only the low 8 bits of a char, and an empty
    // string throws StringIndexOutOfBoundsException.
    byte[] padKey = new byte[24];
    for(int i=0,j=0;i<padKey.length;i++,j++) { 
      if(j==strKey.length()) {
          j = 0;
      }
      padKey[i]=(byte)strKey.charAt(j);
   }
   return padKey;
  }
  
  
  /**
   * Load the secret key from file with the option of performing a decryption.
   * 
   * @param fileLocation Fully qualified path and name of the secret key file.
   * @return secretKey The secret Key with SEC_ALGORITM.
   * @throws Exception
   */
  public SecretKey loadSecretKeyFile(String fileLocation) throws Exception 
  {
    //checking the AES Crypto in system or Triple DES
	CUtilsManager sysMgr = null;
	SecretKey skey = null;
	  
	try{  
		sysMgr = new CUtilsManager();
		String strCryptoAlgorithm = sysMgr.getCryptoAlgorithm();
		
    	// check with system property, if AES Crypto is used
    	if(strCryptoAlgorithm != null && SEC_ALGORITHM_AES.equals(strCryptoAlgorithm)){
    		CAppLogger.debug(" >>> Load AES algorithm key. ");
    	    skey = this.loadSecretKeyFile_AES(fileLocation);
    	}
    	else if(sysMgr.getLicenseUpgrade()){
    		CAppLogger.debug(" >>> Load Triple DES algorithm key. ");
    	    skey = this.loadSecretKeyFile_Old_1127(fileLocation);
    	}
    	else{
    		CAppLogger.debug(" >>> Load Old Triple DES algorithm key. ");
    	    skey = this.loadSecretKeyFile_Old(fileLocation);
    	}
    }catch(Exception e){
    	e.printStackTrace();
    	CAppLogger.error(" >>> Error message ::: "+e.getMessage());
    	throw e;
    }
    return skey;
  }
  
  /**
   * Load the secret key from file with AES Crypto
   * 
   * @param fileLocation Fully qualified path and name of the secret key file.
   * @return secretKey The secret Key with SEC_ALGORITM_AES.
   * @throws Exception
   */
  public SecretKey loadSecretKeyFile_AES(String fileLocation) throws Exception 
  {
    ObjectInputStream ois = null;
    SecretKey retKey = null;

    try 
    {
      ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileLocation)));
     
      // Get the AES key based on the string stored in the file
      Hashtable htret = (Hashtable) ois.readObject();
      
      // Get the key string
      byte[] key = (byte[]) htret.get("STRUNPAD");
      byte[] encryptedkey = (byte[])htret.get("ENCSK");
      byte[] initparams = (byte[])htret.get("IV");  
      
      // m_Key and m_IV are set before decryption, so they keep these values even if decryption
      // then throws.
      m_Key = CBase64.encode(key);
      m_IV = initparams;
      IvParameterSpec skeyIV = new IvParameterSpec(initparams);
    
      SecretKeySpec sks = new SecretKeySpec(key, SEC_ALGORITHM_AES);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
      cipher.init(Cipher.DECRYPT_MODE, sks, skeyIV);
      // A wrong wrapping key or IV normally fails here on padding, and the error is rethrown.
      key = cipher.doFinal(encryptedkey);  
      
      // Return the secret key as AES key
      retKey = new SecretKeySpec(key, SEC_ALGORITHM_AES);
    }
    catch (Exception ex) 
    {
      ex.printStackTrace();
      CAppLogger.error(" >>> Error message ::: "+ex.getMessage());
      throw ex;
    }
    finally 
    {
      try 
      {
        if (ois != null) ois.close();
      }
      catch (Exception ex) 
      {
        CAppLogger.error(" >>> Error message ::: "+ex.getMessage());;
      }
    }

    return retKey;
  }
  
  /**
   * Load the secret key from file with the option of performing a decryption.
   * 
   * @param fileLocation Fully qualified path and name of the secret key file.
   * @return secretKey The secret Key with SEC_ALGORITM.
   * @throws Exception
   */
  public SecretKey loadSecretKeyFile_Old(String fileLocation) throws Exception 
  {
    SecretKey retKey = null;
    // The DESede key is 24 bytes, and PKCS5 padding to the next 8-byte block makes 32. That is the
    // length written by generateSecretKeyFile_Old.
    byte[] raw = new byte[32];
    
    ObjectInputStream ois = null;
    
    try 
    {
    	// Open the secret key file
        ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileLocation)));

        // Get encryted secret key as stream and then read into bytes
        ois.read(raw);

        // Create SEC_KEY_TEXT object based on predefined SEC_KEY_TEXT text
         this.m_Key = new String(SEC_KEY_TEXT.getBytes());
        DESedeKeySpec dks = new DESedeKeySpec(SEC_KEY_TEXT.getBytes());

        // Create a corisponding key to perform actual decryption operation
        SecretKey sk = SecretKeyFactory.getInstance("DESede").generateSecret(dks);

        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, sk);

        // Perform decryption on the Secret Key
        sk = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(cipher.doFinal(raw)));
        
        retKey = sk;
    }
    catch (Exception ex) 
    {
    	ex.printStackTrace();
        throw ex;
    }
    finally 
    {
      try 
      {
        if (ois != null) ois.close();
      }
      catch (Exception ex) 
      {
        // ignore
      }
    }

    return retKey;
  }

  public SecretKey loadSecretKeyFile_Old_1127(String fileLocation) throws Exception 
  {
    SecretKey retKey = null;
    ObjectInputStream ois = null;

    try 
    {
      ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileLocation)));

      // Get the Triple Des key based on the string stored in the file
      Hashtable htret = (Hashtable) ois.readObject();
      
      // Get the key string
      this.m_Key = new String((byte[]) htret.get("STRUNPAD"));
      DESedeKeySpec dks = new DESedeKeySpec((byte[]) htret.get("STR"));
      SecretKey sk = SecretKeyFactory.getInstance("DESede").generateSecret(dks);

      Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, sk);

      // Perform decryption on the Secret Key
      sk = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(cipher.doFinal((byte[]) htret.get("ENCSK"))));
      retKey = sk;
    }
    catch (Exception ex) 
    {
      ex.printStackTrace();
      CAppLogger.error(" >>> Error message ::: "+ex.getMessage());
      throw ex;
    }
    finally 
    {
      try 
      {
        if (ois != null) ois.close();
      }
      catch (Exception ex) 
      {
        CAppLogger.error(" >>> Error message ::: "+ex.getMessage());
      }
    }
    return retKey;
  }

  /**
   * set indicator of license upgraded
   * 
   * @param indLicenseUpgrade - upgrade of license indicated by String 'Y'
   */
  public void setIndLicenseUpgrade(String indLicenseUpgrade)
  {
    this. m_IndLicenseUpgrade = indLicenseUpgrade;
  }

}
