/*
 * Runs the utilities' main methods as separate JVM processes with this test's class path, inside a
 * temporary working folder, and checks their printed output and the files they leave. One test
 * builds a secret key file with CSecretKeyFileManager, verifies it, runs CEncryptor's main, and
 * then encrypts and decrypts in-process with the same file. Another runs the key manager without a
 * key to get its usage text. The last generates a key pair through CLicenceVal, writes a licence
 * with CMain, and confirms valLicenceKey refuses that licence, a missing file and an unsigned one.
 */
package my.com.evlador.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.profile.ProfileLocator;

/** The library's command-line programs, each run as a user runs it: in a JVM of its own. */
public class UtilityProgramsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs a main class in a new JVM, in folder dir, and gives what it printed. */
	static String run(File dir, String mainClass, String... args) throws Exception {
		// Four fixed slots, the java binary, -cp, the class path and the main class, come before
		// the program's own arguments.
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = mainClass;
		System.arraycopy(args, 0, command, 4, args.length);
		// stderr is merged into stdout, so one read captures everything the program printed,
		// errors included.
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		// Output is read to the end before waitFor, so a process that fills its pipe is never left
		// blocked waiting for a reader.
		byte[] out = readAll(p);
		p.waitFor();
		return new String(out, "UTF-8");
	}

	private static byte[] readAll(Process p) throws IOException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = p.getInputStream().read(buf)) > 0) bytes.write(buf, 0, n);
		return bytes.toByteArray();
	}

	/** The key file the profile names, where CEncryptor's main looks for it. */
	private static File profileKeyFile() {
		// getParentFile is applied twice, so the key sits two folders above the profile file
		// itself.
		return new File(new File(ProfileLocator.getProfilePath()).getParentFile().getParentFile(), "secret.key");
	}

	@Test
	public void secretKeyFileIsWrittenVerifiedAndUsedByTheEncryptor() throws Exception {
		File keyFile = profileKeyFile();
		String key = CSecretKeyFileManager.getAutoGenLicenseKey();
		String created = run(tmp.getRoot(), "my.com.evlador.utils.CSecretKeyFileManager", "-c", keyFile.getPath(), key);
		assertTrue(created, created.contains("generated successfully"));

		String verified = run(tmp.getRoot(), "my.com.evlador.utils.CSecretKeyFileManager", "-v", keyFile.getPath());
		assertTrue(verified, verified.contains("SecretKeySpec"));

		String encrypted = run(tmp.getRoot(), "my.com.evlador.utils.CEncryptor");
		// The decrypted card number appearing in the output shows CEncryptor's main found and used
		// the key file written above.
		assertTrue(encrypted, encrypted.contains("decrypted card number = 12345678901235"));

		CEncryptor withKeyFile = new CEncryptor(keyFile.getPath());
		String secret = withKeyFile.encrypt("4111111111111111");
		// The ciphertext must not carry the card number's leading digits in plain form.
		assertFalse(secret.contains("4111"));
		assertEquals("4111111111111111", withKeyFile.decrypt(secret));
	}

	@Test
	public void secretKeyFileManagerWithoutTheKeyPrintsItsUsage() throws Exception {
		File keyFile = new File(tmp.getRoot(), "k.dat");
		String out = run(tmp.getRoot(), "my.com.evlador.utils.CSecretKeyFileManager", "-c", keyFile.getPath());
		assertTrue(out, out.contains("Usage : SecretKeyFileManager -c"));
		// Without the key argument only the usage text is printed, and no key file is written.
		assertFalse(keyFile.exists());
	}

	@Test
	public void licenceMadeWithAFreshKeyPairIsRefused() throws Exception {
		File dir = tmp.getRoot();
		run(dir, "my.com.evlador.utils.CLicenceVal");
		// Resolved against the working folder, since that is where the program, run there, wrote
		// its private key under this name.
		File generated = new File(dir, "C:\\Morgan\\Keys\\DSAPrivateKey.key");
		assertTrue(generated.exists());
		// The generated key is copied under the second name, in the folder where CMain writes the
		// licence.
		Files.copy(generated.toPath(), new File(dir, "C:\\Morgan\\Application\\tomcat\\webapps\\BranchQMS\\WEB-INF\\DSAPrivateKey.key").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		String xml = "<LicenceFile><Licence><HardwareId>abc</HardwareId><LicenceType>QP</LicenceType></Licence></LicenceFile>";
		String out = run(dir, "my.com.evlador.utils.CMain", xml, "N");
		assertTrue(out, out.contains("Version: R"));
		File licence = new File(dir, "C:\\Morgan\\Application\\tomcat\\webapps\\BranchQMS\\WEB-INF\\iqms.lic");
		// The licence file ends with the XML passed to CMain, so the input was written after
		// whatever CMain puts ahead of it.
		assertTrue(new String(Files.readAllBytes(licence.toPath()), "UTF-8").endsWith(xml));

		// Even the licence CMain produced from the freshly generated key pair is refused.
		assertFalse(CLicenceVal.valLicenceKey(licence));
		assertFalse(CLicenceVal.valLicenceKey(new File(dir, "missing.lic")));
		File unsigned = tmp.newFile("unsigned.lic");
		Files.write(unsigned.toPath(), xml.getBytes("UTF-8"));
		assertFalse(CLicenceVal.valLicenceKey(unsigned));
	}
}
