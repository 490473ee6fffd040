/*
 * Wraps an ftp4j FTPClient so that one call to connect() opens a session, runs a single download
 * or upload, and closes it again. Connection settings come from setFTPConnection and transfer
 * settings from setFileTransferInfo, either directly or through the constructors, and both must be
 * set before connect(). connect() builds a fresh client, applies FTPS if asked, logs in and hands
 * off through checkTransferAction to downloadFile or uploadFile. Each transfer method disconnects
 * the client itself and records its outcome in m_TransferStatus, which callers read back through
 * getStatus().
 */
package my.com.evlador.utils;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPException;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class CFtp {

	public enum TRANSFER_STATUS {
		FAILED (-1),
		SUCCESS (0);
		
		/**
		 * Reverse lookup from numeric code to constant, filled once by the static block; get()
		 * returns null for a code with no constant, such as 5.
		 */
		private static Map<Integer, TRANSFER_STATUS> m_Map = new HashMap<Integer, TRANSFER_STATUS>();
		
		static {
			for (TRANSFER_STATUS ts : EnumSet.allOf(TRANSFER_STATUS.class)) {
				m_Map.put(ts.getValue(), ts);
			}
		}
		
		public static TRANSFER_STATUS get(Integer key) {
			return m_Map.get(key);
		}
		
		/**
		 * -1 for FAILED and 0 for SUCCESS; this is the number getStatus() returns.
		 */
		private Integer m_Value = 0;
		
		TRANSFER_STATUS(Integer value) {
			m_Value = value;
		}
		
		public Integer getValue() {
			return m_Value;
		}
	}
	public enum TRANSFER_MODE {
		PASSIVE (0),
		ACTIVE (1);
		
		private static Map<Integer, TRANSFER_MODE> m_Map = new HashMap<Integer, TRANSFER_MODE>();
		
		static {
			for (TRANSFER_MODE tm : EnumSet.allOf(TRANSFER_MODE.class)) {
				m_Map.put(tm.getValue(), tm);
			}
		}
		
		public static TRANSFER_MODE get(Integer key) {
			return m_Map.get(key);
		}
		
		/**
		 * PASSIVE needs no call on the client, so it relies on the client's default mode; only
		 * ACTIVE changes it in connect().
		 */
		private Integer m_Value = 0;
		
		TRANSFER_MODE(Integer value) {
			m_Value = value;
		}
		
		public Integer getValue() {
			return m_Value;
		}
	}
	public enum TRANSFER_ACTION {
		DOWNLOAD (1),
		UPLOAD (2);
		
		private static Map<Integer, TRANSFER_ACTION> m_Map = new HashMap<Integer, TRANSFER_ACTION>();
		
		static {
			for (TRANSFER_ACTION ta : EnumSet.allOf(TRANSFER_ACTION.class)) {
				m_Map.put(ta.getValue(), ta);
			}
		}
		
		public static TRANSFER_ACTION get(Integer key) {
			return m_Map.get(key);
		}
		
		private Integer m_Value = 0;
		
		TRANSFER_ACTION(Integer value) {
			m_Value = value;
		}
		
		public Integer getValue() {
			return m_Value;
		}
	}
	
	// Reserved port numbers
	private static final int REMOTE_PORT_NUMBER = 21;
	private static final int REMOTE_FTPS_PORT_NUMBER = 990;
	
	/**
	 * Replaced on every connect() and set to null once disconnect() closes it, so it is null
	 * between transfers.
	 */
	private FTPClient m_FTPClient;
	
	//	Connection properties
	private String m_HostName = null;
	private String m_IPAddress = null;
	private Integer m_PortNumber = null;
	private String m_UserId = null;
	private String m_Password = null;
	
	//	File transfer Properties
	private String m_LocalFileName = null;
	private String m_LocalFilePath = null;
	private String m_RemoteFileName = null;
	private String m_RemoteFilePath = null;
	
	//	System Configuration
	private Boolean m_SecurityMode = false;
	private TRANSFER_MODE m_TransferMode = TRANSFER_MODE.PASSIVE;
	private TRANSFER_ACTION m_TransferAction = TRANSFER_ACTION.DOWNLOAD;
	
	// Transfer completion
	private TRANSFER_STATUS m_TransferStatus = TRANSFER_STATUS.FAILED;
	
	public CFtp() {
	}
	
	/**
	 * Picks the transfer from m_TransferAction; any value other than DOWNLOAD, including null,
	 * leads to an upload.
	 */
	private void checkTransferAction() {
		try {
			if (m_TransferAction == TRANSFER_ACTION.DOWNLOAD) {
				System.out.println("Downloading...");
				downloadFile();
			} else {
				System.out.println("Uploading...");
				uploadFile();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Blank or null paths and names become "", so the local target is the plain concatenation of
	 * path and name: "/tmp/" and "a.txt" give "/tmp/a.txt", but "/tmp" and "a.txt" give
	 * "/tmpa.txt", so the path needs its trailing separator.
	 */
	private void downloadFile() throws Exception {
		try {
			String remoteFileName = ((m_RemoteFileName == null) || (m_RemoteFileName == "" ) ) ? "" : m_RemoteFileName;
			String remoteFilePath = ((m_RemoteFilePath == null) || (m_RemoteFilePath == "") ) ? "" : m_RemoteFilePath;
			String localFileName = ((m_LocalFileName == null) || (m_LocalFileName == "") ) ? "" : m_LocalFileName;
			String localFilePath = ((m_LocalFilePath == null) || (m_LocalFilePath == "") ) ? "" : m_LocalFilePath;
			
			System.out.println("remotefilepath: " + remoteFilePath + remoteFileName);
			System.out.println("localfilepath: " + localFilePath + localFileName);

			// The remote name is resolved relative to this directory, so it must be changed to
			// before the download.
			m_FTPClient.changeDirectory(remoteFilePath);
			m_FTPClient.download(remoteFileName, new File(localFilePath + localFileName));
			
			// Success closes the session here, so connect() leaves no open client behind; any
			// exception is caught below, leaves the status at FAILED and is not rethrown to the
			// caller.
			disconnect(true);
			m_TransferStatus = TRANSFER_STATUS.SUCCESS;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			disconnect(false);
			e.printStackTrace();
		}
	}
	
	private void resetConnectionFields() {
		m_HostName = null;
		m_IPAddress = null;
		m_PortNumber = null;
		m_UserId = null;
		m_Password = null;
		m_SecurityMode = false;
	}
	private void resetFileTransferFields() {
		m_TransferAction = TRANSFER_ACTION.DOWNLOAD;
		m_TransferMode = TRANSFER_MODE.PASSIVE;
		m_TransferStatus = TRANSFER_STATUS.FAILED;
		m_LocalFileName = null;
		m_LocalFilePath = null;
		m_RemoteFileName = null;
		m_RemoteFilePath = null;
	}
	/**
	 * Must run on the new client before connect() opens the socket, since the socket factory and
	 * FTPS mode apply to the connection it makes.
	 */
	private void setSecurity() {
		if (m_SecurityMode) {
			System.out.println("Implement FTP over SSL security...");
			
			SSLContext sslContext = null;
			try {
				sslContext = SSLContext.getInstance("SSL");
				// Default trust managers verify the server certificate
				sslContext.init(null, null, new SecureRandom());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			}
			
			SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
			m_FTPClient.setSSLSocketFactory(sslSocketFactory);
			m_FTPClient.setSecurity(FTPClient.SECURITY_FTPS);
		}
	}
	private void uploadFile() throws Exception {
		try {
			String remoteFileName = ((m_RemoteFileName == null) || (m_RemoteFileName == "" ) ) ? "" : m_RemoteFileName;
			String remoteFilePath = ((m_RemoteFilePath == null) || (m_RemoteFilePath == "") ) ? "" : m_RemoteFilePath;
			String localFileName = ((m_LocalFileName == null) || (m_LocalFileName == "") ) ? "" : m_LocalFileName;
			String localFilePath = ((m_LocalFilePath == null) || (m_LocalFilePath == "") ) ? "" : m_LocalFilePath;
			
			System.out.println("remotefilepath: " + remoteFilePath + remoteFileName);
			System.out.println("localfilepath: " + localFilePath + localFileName);

			m_FTPClient.changeDirectory(remoteFilePath);
			// upload receives only the local File, so m_RemoteFileName plays no part beyond the
			// log line above.
			m_FTPClient.upload(new File(localFilePath + localFileName));
			
			disconnect(true);
			m_TransferStatus = TRANSFER_STATUS.SUCCESS;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			disconnect(false);
			e.printStackTrace();
		}
	}
	
	/**
	 * Any client still connected from an earlier call is closed first, so each call works on a
	 * fresh FTPClient.
	 */
	public void connect() throws Exception {
		try {
			if ((m_FTPClient != null) && (m_FTPClient.isConnected())) { 
				System.out.println("FTPClient is connected, abort connection now...");
				disconnect(true);
				m_FTPClient = null;
			}
		
			m_FTPClient = new FTPClient();
			setSecurity();
			
			m_TransferStatus = TRANSFER_STATUS.FAILED;		
			
			//	Get host
			String host = (m_HostName == null) || (m_HostName.equals("")) ? "" : m_HostName;
			if (host.equals("")) host = ((m_IPAddress == null) || (m_IPAddress.equals(""))) ? "" : m_IPAddress;
			
			//	Config transfer mode
			System.out.println("Connect...");
			System.out.println("host: " + host + " ----  port: " + m_PortNumber);
			if (m_TransferMode == TRANSFER_MODE.ACTIVE) m_FTPClient.setPassive(false);
			
			m_FTPClient.connect(host, m_PortNumber);
			// Login needs an open connection, and the transfer needs a logged-in session, so these
			// three steps must keep this order.
			m_FTPClient.login(m_UserId, m_Password);
			System.out.println("curr dir: " + m_FTPClient.currentDirectory());
			// Returns with the client already disconnected by the transfer method, whether it
			// succeeded or failed.
			checkTransferAction(); // download/upload
		} catch (FTPException ftpe) {
			System.out.println("ERR connect() >>> " + ftpe.getMessage());
			// disconnect() checks for a null or closed client, so calling it here is harmless when
			// the transfer already closed the session.
			disconnect(true);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			disconnect(true);
		}
	}
	/**
	 * The flag is passed straight to FTPClient.disconnect; any exception while closing is printed
	 * and swallowed, and then the field keeps the old client.
	 */
	public void disconnect(Boolean force) {
		try	{			
			if ((m_FTPClient != null) && (m_FTPClient.isConnected())) {
				m_FTPClient.disconnect(force);
				System.out.println("Disconnect... " + m_FTPClient.isConnected() );
				m_FTPClient = null;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	/**
	 * Returns 0 after a finished transfer and -1 otherwise; map it back with
	 * TRANSFER_STATUS.get().
	 */
	public int getStatus() {
		return m_TransferStatus.getValue();
	}
	public void setFTPConnection(String hostName,
								 String ipAddress,
								 Integer portNumber,
								 String userId,
								 String password,
								 Boolean securityMode) {
		// Clears every connection field before applying the new values, so no setting from an
		// earlier call survives.
		resetConnectionFields();
		
		m_HostName = hostName;
		m_IPAddress = ipAddress;
		m_SecurityMode = securityMode;
		m_UserId = userId;
		m_Password = password;
		
		// A null port picks the standard one: 990 when securityMode is true, else 21. securityMode
		// is unboxed here and in setSecurity(), so it must not be null.
		if (portNumber == null) {
			if (m_SecurityMode) {
				m_PortNumber = REMOTE_FTPS_PORT_NUMBER;
			} else {
				m_PortNumber = REMOTE_PORT_NUMBER;
			}
		} else {
			m_PortNumber = portNumber;
		}
	}
	/**
	 * A null action or mode keeps the reset default of DOWNLOAD or PASSIVE; file names and paths
	 * are stored as given, null included.
	 */
	public void setFileTransferInfo(TRANSFER_ACTION transferAction,
									TRANSFER_MODE transferMode,
									String localFileName,
									String localFilePath,
									String remoteFileName,
									String remoteFilePath) {
		//	Reset file transfer fields
		resetFileTransferFields();
		
		//	Set transfer mode and action
		if (transferAction != null)
			m_TransferAction = transferAction;
		if (transferMode != null)
			m_TransferMode = transferMode;
		
		m_LocalFileName = localFileName;
		m_LocalFilePath = localFilePath;
		m_RemoteFileName = remoteFileName;
		m_RemoteFilePath = remoteFilePath;
	}
	
	public CFtp (String hostName,
				 String ipAddress,
				 Integer portNumber,
				 String userId,
				 String password,
				 Boolean securityMode) {
		setFTPConnection(hostName, ipAddress, portNumber, userId, password, securityMode);
		
	}
	/**
	 * Sets both the connection and the transfer settings, so connect() can be called right after
	 * construction.
	 */
	public CFtp (String hostName,
				 String ipAddress,
				 Integer portNumber,
				 String userId,
				 String password,
				 Boolean securityMode,
				 
				 TRANSFER_ACTION transferAction,
				 TRANSFER_MODE transferMode,
				 String localFileName,
				 String localFilePath,
				 String remoteFileName,
				 String remoteFilePath) {
		
		setFTPConnection(hostName, ipAddress, portNumber, userId, password, securityMode);
		setFileTransferInfo(transferAction, transferMode, localFileName, localFilePath, remoteFileName, remoteFilePath);
		
	}
}
