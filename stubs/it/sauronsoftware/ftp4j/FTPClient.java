/*
 * Stand-in for ftp4j's FTPClient (ftp4j is not served by Maven Central), with only the members
 * that my.com.evlador.utils.CFtp calls. The work is handed on to Apache commons-net. Passive mode
 * is the default, as in ftp4j; SECURITY_FTPS is implicit FTPS: control and data connections both
 * go through the given SSL socket factory.
 */
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClient {

	public static final int SECURITY_FTP = 0;
	public static final int SECURITY_FTPS = 1;

	private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();
	private SSLSocketFactory sslSocketFactory;
	private int security = SECURITY_FTP;
	private boolean passive = true;

	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
		if (client.isConnected()) {
			applyMode();
		}
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	/**
	 * Returns nothing, where ftp4j's connect returns the server's welcome lines, and it has no
	 * check against a second connect, which ftp4j refuses with an IllegalStateException.
	 */
	public void connect(String host, int port) throws IOException, FTPException {
		if (security == SECURITY_FTPS && sslSocketFactory != null) {
			client.setSocketFactory(sslSocketFactory);
		}
		client.connect(host, port);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			FTPException e = refused();
			client.disconnect();
			throw e;
		}
		applyMode();
	}

	public void login(String user, String password) throws IOException, FTPException {
		if (!client.login(user, password)) {
			throw refused();
		}
		if (security == SECURITY_FTPS) {
			client.sendCommand("PBSZ", "0");
			client.sendCommand("PROT", "P");
		}
		client.setFileType(FTP.BINARY_FILE_TYPE);
	}

	public String currentDirectory() throws IOException, FTPException {
		String dir = client.printWorkingDirectory();
		if (dir == null) {
			throw refused();
		}
		return dir;
	}

	public void changeDirectory(String path) throws IOException, FTPException {
		if (path.length() > 0 && !client.changeWorkingDirectory(path)) {
			throw refused();
		}
	}

	public void download(String remoteFileName, File localFile) throws IOException, FTPException {
		OutputStream out = new FileOutputStream(localFile);
		try {
			if (!client.retrieveFile(remoteFileName, out)) {
				throw refused();
			}
		} finally {
			out.close();
		}
	}

	public void upload(File file) throws IOException, FTPException {
		InputStream in = new FileInputStream(file);
		try {
			if (!client.storeFile(file.getName(), in)) {
				throw refused();
			}
		} finally {
			in.close();
		}
	}

	public void disconnect(boolean sendQuitCommand) throws IOException {
		try {
			if (sendQuitCommand) {
				client.logout();
			}
		} finally {
			client.disconnect();
		}
	}

	private void applyMode() {
		if (passive) {
			client.enterLocalPassiveMode();
		} else {
			client.enterLocalActiveMode();
		}
	}

	private FTPException refused() {
		return new FTPException(client.getReplyCode(), client.getReplyString());
	}
}
