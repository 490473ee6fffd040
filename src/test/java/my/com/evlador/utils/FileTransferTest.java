/*
 * Runs CFtp and CSftp against real servers started inside the test: an Apache FtpServer listener
 * with one writable user, and an Apache MINA SSHD server with an SFTP subsystem rooted in a
 * temporary folder. Each upload or download is checked by reading the file on the other side. CFtp
 * reports its outcome through getStatus, 0 after a transfer and -1 after a refused login. The SFTP
 * test points user.home at a temporary folder whose known_hosts matches the server's generated
 * host key, and finally restores it and stops the server.
 */
package my.com.evlador.utils;

import static my.com.evlador.utils.CHelperFilesTest.read;
import static my.com.evlador.utils.CHelperFilesTest.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jcraft.jsch.JSch;

/** CFtp and CSftp against servers on 127.0.0.1 (CSftp connects to port 22, as it is written). */
public class FileTransferTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ftpSendsAndGetsFiles() throws Exception {
		File home = tmp.newFolder("ftphome");
		File local = tmp.newFolder("local");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port, which is read back from the listener once the
		// server is running.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("qms");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		// WritePermission lets the user store uploaded files in the home folder.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		try {
			int port = factory.getListener("default").getPort();
			write(local, "QMS_DLYWALKIN_20150301.txt", "walk-in");
			CFtp up = new CFtp(null, "127.0.0.1", port, "qms", "secret", false, CFtp.TRANSFER_ACTION.UPLOAD,
					CFtp.TRANSFER_MODE.PASSIVE, "QMS_DLYWALKIN_20150301.txt", local.getPath() + File.separator, null, null);
			up.connect();
			assertEquals(0, up.getStatus());
			assertEquals("walk-in", read(new File(home, "QMS_DLYWALKIN_20150301.txt")));

			write(home, "config.txt", "from server");
			CFtp down = new CFtp(null, "127.0.0.1", port, "qms", "secret", false, CFtp.TRANSFER_ACTION.DOWNLOAD,
					CFtp.TRANSFER_MODE.PASSIVE, "config.txt", local.getPath() + File.separator, "config.txt", null);
			down.connect();
			assertEquals(0, down.getStatus());
			assertEquals("from server", read(new File(local, "config.txt")));

			CFtp refused = new CFtp(null, "127.0.0.1", port, "qms", "wrong", false, CFtp.TRANSFER_ACTION.DOWNLOAD,
					CFtp.TRANSFER_MODE.PASSIVE, "config.txt", local.getPath() + File.separator, "config.txt", null);
			refused.connect();
			// A wrong password does not throw from connect; it shows only as status -1.
			assertEquals(-1, refused.getStatus());
		} finally {
			server.stop();
		}
	}

	@Test
	public void sftpSendsAndGetsFilesWithAPasswordAndWithAKey() throws Exception {
		File root = tmp.newFolder("sftproot");
		File upload = new File(root, "upload");
		upload.mkdir();
		File local = tmp.newFolder("local");
		File userHome = tmp.newFolder("home");
		File ssh = new File(userHome, ".ssh");
		ssh.mkdir();

		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair hostKey = gen.generateKeyPair();
		write(ssh, "known_hosts", "127.0.0.1 " + PublicKeyEntry.toString(hostKey.getPublic()) + "\n");

		String privateKey = new File(local, "id_rsa").getPath();
		com.jcraft.jsch.KeyPair clientKey = com.jcraft.jsch.KeyPair.genKeyPair(new JSch(), com.jcraft.jsch.KeyPair.RSA, 2048);
		// JSch writes the private key encrypted with the passphrase "phrase", and the public half
		// written beside it serves the server as its authorized keys.
		clientKey.writePrivateKey(privateKey, "phrase".getBytes("UTF-8"));
		clientKey.writePublicKey(privateKey + ".pub", "qms");

		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(22);
		sshd.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
		// Password login is accepted only for the pair qms and secret.
		sshd.setPasswordAuthenticator((user, password, session) -> "qms".equals(user) && "secret".equals(password));
		sshd.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(new File(privateKey + ".pub").toPath()));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// The virtual file system maps the client's /upload to the upload folder under the root.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.start();
		String oldHome = System.getProperty("user.home");
		// user.home is swapped before any CSftp call, so the .ssh folder written above sits under
		// the home directory the JVM reports.
		System.setProperty("user.home", userHome.getPath());
		try {
			Vector<File> files = new Vector<File>(Arrays.asList(write(local, "QMS_DLYWALKIN_20150301.txt", "walk-in")));
			CSftp.send("127.0.0.1", "qms", "secret", "/upload", files);
			assertEquals("walk-in", read(new File(upload, "QMS_DLYWALKIN_20150301.txt")));

			write(upload, "QMS_DLYWALKIN_ERROR_20150301.txt", "errors");
			// With a null password, key path and passphrase are given; the file is named by its
			// base name and its extension separately.
			CSftp.get("127.0.0.1", "qms", null, "/upload", local.getPath(), "QMS_DLYWALKIN_ERROR_20150301", "txt", privateKey, "phrase");
			assertEquals("errors", read(new File(local, "QMS_DLYWALKIN_ERROR_20150301.txt")));

			write(local, "keyed.txt", "by key");
			// The same upload again, this time authenticated by key alone.
			CSftp.send("127.0.0.1", "qms", null, "/upload", new Vector<File>(Arrays.asList(new File(local, "keyed.txt"))), privateKey, "phrase");
			assertEquals("by key", read(new File(upload, "keyed.txt")));
		} finally {
			System.setProperty("user.home", oldHome);
			sshd.stop(true);
		}
	}
}
