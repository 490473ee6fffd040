package app.profile;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class ProfileLocator {
	/** Enumeration for product code */
	public static enum ProductCode{
		CORP("CORP")
		,QP("QP")
		,IQP("IQP")
		,MTP("MTP")
		,MD("MD")
		,ICT("ICT")
		;

		private String code = "";
		private static Map<String, ProductCode> codeMap = new HashMap<String, ProductCode>();
		static {
			for (ProductCode p : EnumSet.allOf(ProductCode.class)) {
				codeMap.put(p.getCode(), p);
			}
		}
		ProductCode(String c) {
			code = c;
		}
		/**
		 * Get product code
		 * @return String - product code
		 * */
		public String getCode() {
			return code;
		};
	}
	/**
	 * Kept without a leading slash; getProfilePath adds it, giving
	 * /mnt/extsd/BranchQMS/WEB-INF/profile.xml by default.
	 */
	public static String storagePath = "mnt/extsd";
	/**
	 * Do not instantiate.
	 */
	private ProfileLocator() {
		throw new AssertionError();
	}

	/**
	 * Get path of profile XML file
	 * @return String - path of profile XML file
	 * */
	public static String getProfilePath() {
		if (isAndroidRuntime()) {
			return "/" + getStoragePath() + "/" + "BranchQMS" + "/WEB-INF/profile.xml";
		}
		String profilePath = null;
	    URL urlClass = ProfileLocator.class.getResource("ProfileLocator.class");
	    String classURL = urlClass.toString();
	    try {
	    	profilePath = ProfileLocator.class.getProtectionDomain().getCodeSource().getLocation().getPath();
	    	// The location is URL-encoded (a space as %20), so it is decoded before use as a file
	    	// path.
	    	profilePath = URLDecoder.decode(profilePath, "UTF-8");
	        File codeSource = new File(profilePath);
			// A "jar:" class URL means a JAR, and profile.xml is looked for two levels up, so
			// /app/lib/x.jar gives /app/profile.xml. For a directory, the name is appended with no
			// separator, relying on the path ending in one.
			if(classURL.startsWith("jar:")) {
				// Running from JAR
				codeSource = new File(codeSource.getParentFile().getPath());
				profilePath = codeSource.getParentFile().getPath() + File.separator+"profile.xml";
			} else if (codeSource.isDirectory()) {
				// Running from a classes directory
				profilePath = profilePath + "profile.xml";
			} else {
				// Running from *.class
				profilePath = codeSource.getParentFile().getPath() + File.separator+"profile.xml";
			}
		} catch (Exception e) {
			// On failure, the path built so far is returned, which may be null or undecoded.
			e.printStackTrace();
		}
		return profilePath;
	}

	/**
	 * Get path of external SD card
	 * @return String - path of external SD card
	 * */
	public static String getStoragePath(){
		return storagePath;
	}

	/**
	 * Check if runtime is Android runtime
	 * @return boolean
	 * */
	public static boolean isAndroidRuntime() {
		Properties p = System.getProperties();
	    Enumeration<?> keys = p.keys();

	    while (keys.hasMoreElements()) {
	        String key = (String)keys.nextElement();
			if (p.get(key) instanceof String) {
	            String value = (String)p.get(key);
				// Any key ending in java.runtime.name counts, and the value is compared ignoring
				// case.
				if (key != null && value!= null && key.endsWith("java.runtime.name") && value.equalsIgnoreCase("android runtime")) {
					return true;
				}
			}
	    }
	    return false;
	}
}
