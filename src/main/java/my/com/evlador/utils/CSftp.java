/*
 * Moves files over SFTP on port 22 using JSch: get downloads one named file from a remote folder
 * into a local folder, and send uploads a list of local files into a remote folder. Both build a
 * session, open an sftp channel on it, change to the remote folder and transfer, then in finally
 * exit the channel and disconnect the session in reverse order of opening. A password, a private
 * key identity or both are used, whichever arguments are non-null. Host keys are checked strictly
 * against the user's known_hosts file, so an unknown or changed host key makes connect throw. The
 * shorter overloads pass a null key and passphrase and so rely on the password alone.
 */
package my.com.evlador.utils;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;
import com.jcraft.jsch.Session;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Title: CSftp</p>
 * <p>Description: Use to send or get file from SFTP Server
 * </p>
 */

public class CSftp {

	/**
	 * Every session opened in this class uses this standard SSH port.
	 */
	private static final int SFTPPORT = 22;
	
	/**
	 * Looks for .ssh/known_hosts under the JVM's user.home; if it is absent or not a regular file
	 * nothing is loaded, and the strict host key checking in get and send will then reject the
	 * host.
	 */
	private static void loadKnownHosts(JSch jsch) throws JSchException {
		File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
		if (knownHosts.isFile()) {
			jsch.setKnownHosts(knownHosts.getAbsolutePath());
		}
	}
	
	/**
	 * Writes an RSA key pair of keysize bits: the private key to prvkeyfilename, protected by
	 * passphrase, and the public key to the same name plus .pub with an empty comment. Any error
	 * is printed and swallowed, so a caller gets no signal that it failed.
	 */
	private static void generateKeyPair(String passphrase, int keysize, String prvkeyfilename) {
		try {
			JSch jsch = new JSch();
			KeyPair kpair = KeyPair.genKeyPair(jsch, KeyPair.RSA, keysize);
			kpair.setPassphrase(passphrase);
			kpair.writePrivateKey(prvkeyfilename);
			kpair.writePublicKey(prvkeyfilename + ".pub", "");
			System.out.println("Finger print: " + kpair.getFingerPrint());
			kpair.dispose();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Password-only download that delegates to the full overload with no private key or
	 * passphrase.
	 */
	public static void get(String host, String userId, String pwd, 
							String sftpRootFolder, String localFolder, 
							String fileName, String fileExt) throws IOException,Exception {
		get(host, userId, pwd, sftpRootFolder, localFolder, fileName, fileExt, null, null);
	}
	
	/**
	 * Sends two local files to a remote folder using key authentication and no password; each
	 * file's existence is printed first, but the send is attempted either way.
	 */
	public static void main(String[] args) throws Exception {
		try {
			Vector<File> vcFiles = new Vector<File>();
			File f = new File("C:\\User\\Application\\tomcat\\webapps\\BranchQMS\\data\\cars\\QMS_DLYWALKIN_20150301.txt");
			System.out.println("file exist = " + f.exists());
			vcFiles.addElement(f);
			
			f = new File("C:\\User\\Application\\tomcat\\webapps\\BranchQMS\\data\\cars\\QMS_DLYWALKIN_ERROR_20150301.txt");
			System.out.println("file exist = " + f.exists());
			vcFiles.addElement(f);
			
			CSftp.send("192.168.0.118", "sftpuser", null, "/home/iqms/IQMS_BackupRestore1", vcFiles, "C:\\User\\Application\\tomcat\\webapps\\BranchQMS\\WEB-INF\\customized\\customer\\cars\\RSAKey.ppk", "<passphrase>");
			
		} catch (Exception e) {
			System.out.println(e);
			throw e;
		}
	}
	
	/**
	 * Password-only upload that delegates to the full overload with no private key or passphrase.
	 */
	public static void send(String host, String userId, String pwd, 
			String sftpRootFolder, Vector<File> vcFiles) throws Exception {
		send(host, userId, pwd, sftpRootFolder, vcFiles, null, null);
	}
	
	/**
	 * Downloads sftpRootFolder/fileName.fileExt to localFolder/fileName.fileExt and overwrites any
	 * existing local file. For example, fileName report with fileExt txt reads report.txt from the
	 * remote folder and writes localFolder + separator + report.txt.
	 */
	public static void get(String host, String userId, String pwd, 
			String sftpRootFolder, String localFolder, 
			String fileName, String fileExt, String privKey, String passPhrase) throws IOException,Exception {
		byte[] bytes;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		ChannelSftp sftp = null;
		Channel channel = null;
		Session session = null;
		try {
			System.out.println("preparing the host information for sftp.");
			JSch jSch = new JSch();
			// Known hosts must be loaded before connect, because StrictHostKeyChecking is set to
			// yes below.
			loadKnownHosts(jSch);
			System.out.println("privKey = " + privKey);
			if (privKey != null) {
				jSch.addIdentity(privKey, passPhrase);
			}
			// Only host and user are required; pwd may be null when a private key is supplied.
			if (host == null || userId == null ) {
				throw new Exception("Host/User Id/Password is null.");
			} else {
				session = jSch.getSession(userId, host, SFTPPORT);
				if (pwd != null) {
					session.setPassword(pwd);
				}
				java.util.Properties config = new java.util.Properties();
				// With yes, connect refuses any host that is missing from the loaded known hosts
				// or whose key differs.
				config.put("StrictHostKeyChecking", "yes");
				session.setConfig(config);
				System.out.println("Login Success, session = " + session);
				session.connect();
				System.out.println("Host connected.");

				channel = session.openChannel("sftp");
				channel.connect();
				System.out.println("sftp channel opened and connected.");
				sftp = (ChannelSftp) channel;

				// After cd, the remote name passed to sftp.get is resolved relative to
				// sftpRootFolder.
				sftp.cd(sftpRootFolder);

				bytes = new byte[1024];
				bis = new BufferedInputStream(sftp.get(fileName+"."+fileExt)); //remote filename
				File newFile = new File(localFolder+File.separator+fileName+"."+fileExt);
				FileOutputStream os = new FileOutputStream(newFile);
				bos = new BufferedOutputStream(os);

				int readCount;
				// Copies in 1024-byte chunks until read returns -1 at end of stream; only the
				// bytes actually read are written.
				while ((readCount = bis.read(bytes)) > 0) {
				  bos.write(bytes, 0, readCount);
				}				
			}
		} catch (Exception e) {
			// The exception is rethrown after its message is printed, so the caller still sees the
			// failure.
			System.out.println(e.getMessage());
			throw e;
		} finally {
			// The input stream reads from the channel, so it is closed before the channel exits;
			// closing bos flushes the last buffered bytes to the local file.
			if (bis != null) bis.close();
			if (bos != null) bos.close();
			if (sftp != null) {
				sftp.exit();
				System.out.println("sftp Channel exited.");
			}
			if (channel != null) {
				channel.disconnect();
				System.out.println("Channel disconnected.");
			}
			if (session != null) {
				session.disconnect();
				System.out.println("Host Session disconnected.");
			}
		}
	}
	
	/**
	 * Uploads each file in vcFiles in order into sftpRootFolder under its own file name, replacing
	 * any remote file of that name (the default put mode). A failure stops the loop, so earlier
	 * files stay uploaded and later ones are not sent.
	 */
	public static void send(String host, String userId, String pwd,
			String sftpRootFolder, Vector<File> vcFiles,
			String privKey, String passPhrase) throws Exception {
		ChannelSftp sftp = null;
		Channel channel = null;
		Session session = null;
		try {
			JSch jSch = new JSch();
			System.out.println("host = " + host);
			System.out.println("user = " + userId);
			// The password and passphrase are masked in the log, which shows only whether each is
			// null.
			System.out.println("pwd = " + (pwd == null ? null : "********"));
			System.out.println("destPath = " + sftpRootFolder);
			System.out.println("vcFiles = " + vcFiles);
			System.out.println("privKey = " + privKey);
			System.out.println("passPhrase = " + (passPhrase == null ? null : "********"));
			loadKnownHosts(jSch);
			if (privKey != null) {
				jSch.addIdentity(privKey, passPhrase);
			}

			if (host == null || userId == null ) {
				throw new Exception("Host/User Id/Password is null.");
			} else {
				session = jSch.getSession(userId, host, SFTPPORT);
				System.out.println("session = " + session);
				if (pwd != null) {
					session.setPassword(pwd);
				}
				java.util.Properties config = new java.util.Properties();
				config.put("StrictHostKeyChecking", "yes");
				session.setConfig(config);

				System.out.println("Host connecting.");
				session.connect();
				System.out.println("Host connected.");
				channel = session.openChannel("sftp");
				channel.connect();
				System.out.println("sftp channel opened and connected.");
				sftp = (ChannelSftp) channel;

				sftp.cd(sftpRootFolder);

				for (int i = 0; i < vcFiles.size(); i++) {
					System.out.println("vcFiles.elementAt(0).getName() = " + vcFiles.elementAt(i).getName());
					// Each local stream is closed in its own finally, so a failed put does not
					// leave that file open.
					FileInputStream fis = new FileInputStream(vcFiles.elementAt(i));
					try {
						sftp.put(fis, vcFiles.elementAt(i).getName()); //(local file stream, remote filename)
					} finally {
						fis.close();
					}
				}
				System.out.println("File transfered successfully to host.");
			}
		} catch (Exception e) {
			System.out.println("Exception found while tranfer the response.");
			System.out.println(e);
			CAppLogger.error("Exception found while tranfer the response.");
			// The error is logged to the console and to the application log, then rethrown.
			throw e;
		} finally {
			// Cleanup runs on success or failure: the channel exits before the session
			// disconnects, the reverse of the order they were opened.
			if (sftp != null) {
				sftp.exit();
				System.out.println("sftp Channel exited.");
			}
			if (channel != null) {
				channel.disconnect();
				System.out.println("Channel disconnected.");
			}
			if (session != null) {
				session.disconnect();
				System.out.println("Host Session disconnected.");
			}
		}
	}
}
