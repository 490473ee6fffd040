/*
 * Holds application settings that are read from the XML profile whose path ProfileLocator
 * supplies, and writes selected security settings back into that file. getInstance creates the
 * shared instance on first use, and its constructor runs init, which parses the profile with
 * external entities disabled and copies values into fields that the getters return as is or
 * converted. Path settings pass through CHelper.processPath, and the logger and key file paths are
 * prefixed with the app root. The static update methods change the file on disk but not any loaded
 * fields, so the cached instance keeps its old values until init runs again.
 */
package my.com.evlador.utils;

import app.profile.ProfileLocator;

import java.io.File;
import java.io.FileWriter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * <p>Title: CUtilsManager</p>
 * <p>Description: For Appliction Utilities
 * </p>
 */

public class CUtilsManager {

	/**
	 * The shared instance that getInstance creates lazily.
	 */
	private static CUtilsManager m_um;

	private String m_loggerpropsfile = null;
	private String m_logmode = null;
	private String m_secretkeyfile = null;
	private String m_appenv = null;
	private String m_approot = null;
	private String m_applang = null;
	private String m_logfile = null;
	private String m_rollover = null;
	private String m_devdataroot = null;
	private String m_serverdataroot = null;
	private String m_logroot = null;
	
	/**
	 * Raw text of security/licenseupgrade; getLicenseUpgrade converts it to a boolean.
	 */
	private String m_licenseupgrade = null; 
	/**
	 * Encryption Algorithm
	 */
	private String m_cryptoalgorithm = null;

	private String m_protocol = null;
	
	public CUtilsManager(){
		init();		
	}

	/**
	 * Can be called again to reload the profile; it overwrites each field it reaches. If parsing
	 * fails, the error is logged and fields not yet read keep their previous values, which are
	 * null on the first run.
	 */
	public void init(){
		SAXBuilder sb = new SAXBuilder();
		// With external entities disabled, the parser does not fetch outside content that the
		// profile refers to.
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		String configFile = ProfileLocator.getProfilePath();

		try {
			Document doc = sb.build(new File(configFile));
			Element element = doc.getRootElement();
			Element logger  = element.getChild("logger");
			Element securityTag = element.getChild("security") ;
			Element screenDistributionTag  = element.getChild("screendistribution");
			
			// A missing element gives null; getText returns the element's text untrimmed.
			m_appenv = element.getChild("appenv")==null?null:element.getChild("appenv").getText();
			m_approot = element.getChild("approot")==null?null:element.getChild("approot").getText();
			m_approot = CHelper.processPath(m_approot);
			m_applang = element.getChild("applang")==null?null:element.getChild("applang").getText();
			
			m_devdataroot = element.getChild("devicedataroot")==null?null: element.getChild("devicedataroot").getText();
			m_devdataroot = CHelper.processPath(m_devdataroot);
			
			m_serverdataroot = element.getChild("serverdataroot")==null ? null : element.getChild("serverdataroot").getText();
			m_serverdataroot = CHelper.processPath(m_serverdataroot);
			
			m_logroot = element.getChild("logroot")==null?null:element.getChild("logroot").getText();
			m_logroot = CHelper.processPath(m_logroot);

			//Logger
			if(logger != null){
				// String concatenation turns a null app root or a missing child element into the
				// text null inside the resulting path.
				m_loggerpropsfile = m_approot + logger.getChildText("loggerpropsfile");
				m_logmode = logger.getChildText("logmode");
				m_logfile = m_approot + logger.getChildText("logfile");
				// Daily is used only when the rollover element is absent; an empty element gives
				// an empty string.
				m_rollover = logger.getChild("rollover")==null ? "Daily" : logger.getChildText("rollover");
			}

			if(securityTag != null){
				m_secretkeyfile = m_approot + securityTag.getChildText("secretkeyfile");
				m_licenseupgrade = securityTag.getChildText("licenseupgrade");
				m_cryptoalgorithm = securityTag.getChildText("cryptoalgorithm");
			}
			
			if(screenDistributionTag != null){
				m_protocol = screenDistributionTag.getChild("protocol") == null ? null : screenDistributionTag.getChild("protocol").getText();
			}
		} catch (Exception e) {
			CAppLogger.error("Error found ::: " + e.getMessage());
		}
	}

	/**
	 * The first call builds the instance and reads the profile; later calls return that same
	 * object.
	 */
	public static CUtilsManager getInstance() {
		if (m_um == null)
			m_um = new CUtilsManager();
		return m_um;
	}

	public static boolean isRunningAndroid() {
		return ProfileLocator.isAndroidRuntime();
	}

	public String getLoggerPropertiesFile(){
		return m_loggerpropsfile;
	}

	public String getSecretKeyFile(){
		return m_secretkeyfile;
	}

	/**
	 * Boolean.valueOf gives true only for the text true in any letter case; null or any other text
	 * gives false.
	 */
	public boolean getLogMode(){
		return Boolean.valueOf(m_logmode).booleanValue();
	}

	public String getLogFile(){
		return m_logfile;
	}
	
	public String getAppEnv(){
		return m_appenv;
	}

	public String getAppRoot(){
		return m_approot;
	}

	public String getAppLang() {
		return m_applang;
	}
	
	public String getScreenDistributionProtocol() {
		return m_protocol;
	}

	/**
	 * to get device data root
	 * @return
	 */
	public String getDevDataRoot() {
		return m_devdataroot;
	}
	
	public String getServerDataRoot() {
		return m_serverdataroot;
	}

	/**
	 * Sets security/cryptoalgorithm in the profile file, adding the element if it is absent. If
	 * there is no security element, the file is still rewritten unchanged apart from pretty-print
	 * formatting, and already-loaded instances are not refreshed.
	 */
	public static void updateCryptoAlgorithm(String algorithm){
		SAXBuilder sb = new SAXBuilder();
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		XMLOutputter xmlOutput = new XMLOutputter();
		String configFile = ProfileLocator.getProfilePath();

		try {
			File xmlFile = new File(configFile);
			Document doc = sb.build(xmlFile);
			Element rootElem = doc.getRootElement();
			Element elem = rootElem.getChild("security");
			if(elem!=null){
				if(elem.getChild("cryptoalgorithm")==null){
					Element licenseElem = new Element ("cryptoalgorithm");
					licenseElem.setText(algorithm);
					elem.addContent(licenseElem);
				}else
					elem.getChild("cryptoalgorithm").setText(algorithm);
			}
			xmlOutput.setFormat(Format.getPrettyFormat());
			// try-with-resources closes the writer, which flushes the rewritten document to disk.
			try (FileWriter writer = new FileWriter(xmlFile)) {
				xmlOutput.output( doc, writer );
			}
		} catch (Exception e) {
			CAppLogger.error("Error found ::: " + e.getMessage());
		}
	}

	public String getCryptoAlgorithm(){
		return m_cryptoalgorithm;
	}
	
	/**
	 * Only the exact text AES selects AES in CBC mode; null or any other value falls back to
	 * triple DES in ECB mode.
	 */
	public String getCipherType() {
		String cipherType = "DESede/ECB/PKCS5Padding";

		if(m_cryptoalgorithm!=null){
			if("AES".equals(m_cryptoalgorithm))
				cipherType = "AES/CBC/PKCS5PADDING";
		}
		
		return cipherType;
	}
	
	/**
	 * Writes the text true into security/licenseupgrade, creating the element if it is absent, and
	 * then rewrites the whole file pretty-printed.
	 */
	public static void updateLicenseUpgrade(boolean isUpgrade){
		SAXBuilder sb = new SAXBuilder();
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		XMLOutputter xmlOutput = new XMLOutputter();
		String configFile = ProfileLocator.getProfilePath();

		try {
			File xmlFile = new File(configFile);
			Document doc = sb.build(xmlFile);
			Element rootElem = doc.getRootElement();
			Element elem = rootElem.getChild("security");
			if(elem!=null){
				if(elem.getChild("licenseupgrade")==null){
					Element licenseElem = new Element ("licenseupgrade");
					licenseElem.setText("true");
					elem.addContent(licenseElem);
				}else
					elem.getChild("licenseupgrade").setText("true");
			}
			xmlOutput.setFormat(Format.getPrettyFormat());
			xmlOutput.output( doc, new FileWriter(xmlFile) );
		} catch (Exception e) {
			CAppLogger.error("Error found ::: " + e.getMessage());
		}
	}

	/**
	 * Gives false for null, and otherwise true only for the text true in any letter case.
	 */
	public boolean getLicenseUpgrade() {
		if(m_licenseupgrade==null)
			return false;
		
		return Boolean.valueOf(m_licenseupgrade).booleanValue();
	}

	/**
	 * Stays null when the profile has no logger element.
	 */
	public String getRollover() {
		return m_rollover;
	}
}
