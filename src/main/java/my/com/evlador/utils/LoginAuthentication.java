/*
 * Saves and loads a GIS server login (user id, a password or passphrase, and optionally a private
 * key) as a serialized Properties file in the same directory as the profile path. Each value is
 * run through a CEncryptor built from a second auth file in that directory. generateGISLoginFile
 * encrypts and writes the values, and getGISLogin reads them back and decrypts them into a
 * Hashtable. Call setPwdType before either one, because it picks the property key and whether the
 * private key is handled.
 */
package my.com.evlador.utils;

import app.profile.ProfileLocator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JOptionPane;

public class LoginAuthentication {

  private final static String gislogin = "gislogin.dat";
  private final static String gisauth = "gisauth.dat";
  private String m_LoginPath = null;
  private String m_AuthPath = null;
  /**
   * The value 2 selects passphrase mode with a private key, and any other value selects plain
   * password mode.
   */
  private Integer m_PwdType = 1; // set default pwd to user pwd
  /**
   * setPwdType keeps this in step with m_PwdType, and it is used both as the stored property key
   * and as the label in prompts and messages.
   */
  private String m_PwdTypeStr = "password";

  private File getGISAuthFile() {
    System.out.println(" ------ getGISAuthFile ------ ");
    File file = new File(ProfileLocator.getProfilePath());
    // Falls back to the default name on first use, so getAuthPath returns null only until this or
    // setAuthPath has run.
    if (m_AuthPath == null)
      m_AuthPath = gisauth;

    // The name is joined to the parent of the profile path, so a profile path of /a/b/profile
    // gives /a/b/gisauth.dat.
    File gisLoginFile = new File(file.getParentFile().getPath() + File.separator + m_AuthPath);
    return gisLoginFile;
  }

  private File getGISLoginFile() {
    System.out.println(" ------ getGISLoginFile ------ ");
    File file = new File(ProfileLocator.getProfilePath());
    if (m_LoginPath == null)
      m_LoginPath = gislogin;

    File gisLoginFile = new File(file.getParentFile().getPath() + File.separator + m_LoginPath);
    return gisLoginFile;
  }

  public boolean checkGISLoginFileExist() {
    System.out.println(" ------ checkGISLoginFileExist ------ ");
    File gisLoginFile = getGISLoginFile();
    if (gisLoginFile.exists()) {
      System.out.println("GIS Login File Exist");
      return true;
    } else {
      System.out.println("GIS Login File Not Exist");
      return false;
    }
  }

  public void generateGISLoginFile(String userNameInput, String pwdInput) {
    // Passes a null key, so no privKey entry is written even in passphrase mode.
    generateGISLoginFile(userNameInput, pwdInput, null);
  }

  public String getAuthPath() {
    return m_AuthPath;
  }

  public Hashtable<String, String> getGISLogin() {
    System.out.println(" ------ getGISLogin ------ ");
    Hashtable<String, String> onlineUserpwd = null;
    try {

      File gisLoginFile = getGISLoginFile();
      File gisAuthFile = getGISAuthFile();

          FileInputStream fis = new FileInputStream(gisLoginFile);
          Properties pro;
          try {
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fis));
            pro = (Properties) in.readObject();
            in.close();
          } finally {
            fis.close();
          }

          String puser = pro.getProperty("user");
          // The key depends on the current mode, so the file must be read in the same mode it was
          // written in, or this lookup finds nothing.
          String ppwd = pro.getProperty(m_PwdTypeStr);

          CEncryptor e = new CEncryptor(gisAuthFile.getPath());
          // The table exists before the puts, and Hashtable throws on null values, so a failure in
          // either put is caught below and a partly filled table is returned.
          onlineUserpwd = new Hashtable<String, String>();
          onlineUserpwd.put("user", e.decrypt(puser));
          onlineUserpwd.put(m_PwdTypeStr, e.decrypt(ppwd));
		  
          if (m_PwdType == 2) {
              String pPrivateKey = pro.getProperty("privKey");
              onlineUserpwd.put("privKey", e.decrypt(pPrivateKey));
          }
    } catch (Exception e) {
    	CAppLogger.error(e.getMessage());
    	CAppLogger.error("Unable to retrieve the user id and password from " + m_LoginPath);
    }

    return onlineUserpwd;
  }

  public String getLoginPath() {
    return m_LoginPath;
  }

  public Integer getPwdType() {
    return m_PwdType;
  }

  public String getUserId() {
    System.out.println(" ------ getUserId ------ ");
    String result = JOptionPane.showInputDialog(null, "Enter User Id : ", "GIS Server Login ", JOptionPane.INFORMATION_MESSAGE);

    // Cancelling the dialog and submitting empty input are treated the same way, so callers get
    // null in both cases and must check for it.
    if(result == null || "".equals(result)){
      JOptionPane.showMessageDialog(null, "User login cannot be null or empty.");
      System.out.println(" User login cannot be null or empty ");
      CAppLogger.error(" User login cannot be null or empty ");
      result = null;
    }

    return result;
  }

  public String getUserPwd() {
    System.out.println(" ------ getUser " + m_PwdTypeStr + " ------ ");
    String result = JOptionPane.showInputDialog(null, "Enter " + m_PwdTypeStr + " : ", "GIS Server Login", JOptionPane.INFORMATION_MESSAGE);

    if(result == null || "".equals(result)){
 	  JOptionPane.showMessageDialog(null, (m_PwdTypeStr + " login cannot be null or empty."));
      System.out.println((m_PwdTypeStr + " login cannot be null or empty "));
      CAppLogger.error((m_PwdTypeStr + " login cannot be null or empty "));
      result = null;
    }

    return result;
  }

  public void setAuthPath(String authPath) {
    this.m_AuthPath = authPath;
  }

  public void setLoginPath(String loginPath) {
    this.m_LoginPath = loginPath;
  }

  public void setPwdType(Integer pwdType) {
    this.m_PwdType = pwdType;
    // Keeps the key name in step with the mode, because both file methods and the prompts read
    // m_PwdTypeStr.
    if (m_PwdType == 2) {
      m_PwdTypeStr = "passPhrase";
    } else {
      m_PwdTypeStr = "password";
    }
  }

  public void generateGISLoginFile(String userNameInput, String pwdInput, String pPrivKeyInput) {
    System.out.println(" ------ generateGISLoginFile ------ ");
    Properties pro = new Properties();
    try {
        CEncryptor e = new CEncryptor(getGISAuthFile().getPath());
        // The private key is stored only in passphrase mode and only when one is supplied.
        if (m_PwdType == 2 && pPrivKeyInput != null) {
            pro.put("privKey", e.encrypt(pPrivKeyInput));
        }
        pro.put("user", e.encrypt(userNameInput));
        pro.put(m_PwdTypeStr, e.encrypt(pwdInput));

        File gisLoginFile = getGISLoginFile();
        // Any existing login file at this path is replaced.
        FileOutputStream fos = new FileOutputStream(gisLoginFile);
        try {
          ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fos));
          out.writeObject(pro);
          out.close();
        } finally {
          fos.close();
        }
    } catch (Exception e) {
   		CAppLogger.error(e.getMessage());
		CAppLogger.error("Failed to generate " + m_LoginPath);
    }

  }

  public static void main(String[] args) {
  }

}
