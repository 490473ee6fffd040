/*
 * Exercises CHelper's file and text helpers against a JUnit temporary folder: copying a file or a
 * tree, zipping and unzipping, moving, removing, folder creation, CSV output, random strings and
 * time conversions. write and read are shared with FileTransferTest and both use UTF-8, so
 * contents compare as plain strings.
 */
package my.com.evlador.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CHelperFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		// Parents are created first, so names holding a slash, such as sub/b.txt, work.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void filesAreCopiedMovedZippedAndRemoved() throws Exception {
		File data = tmp.newFolder("data");
		File a = write(data, "a.txt", "alpha");
		write(data, "sub/b.txt", "beta");

		CHelper.copy(a, new File(tmp.getRoot(), "copy/a.txt"));
		assertEquals("alpha", read(new File(tmp.getRoot(), "copy/a.txt")));

		File tree = new File(tmp.getRoot(), "tree");
		CHelper.copy(data, tree);
		assertEquals("beta", read(new File(tree, "sub/b.txt")));

		// Source and target are both the data path, and the archive is then found at that path
		// plus .zip, beside the folder rather than inside it.
		CHelper.zipDir(data.getPath(), data.getPath());
		File out = new File(tmp.getRoot(), "unzipped");
		assertTrue(CHelper.unZip(new File(data.getPath() + ".zip"), out.getPath()));
		assertEquals("beta", read(new File(out, "sub/b.txt")));
		// A file that can't be read (a link to nothing) fails the archive instead of leaving it short.
		Files.createSymbolicLink(new File(data, "gone.txt").toPath(), new File(tmp.getRoot(), "missing").toPath());
		assertThrows(Exception.class, () -> CHelper.zipDir(data.getPath(), data.getPath()));

		// moveFile takes a target folder: a.txt ends up at moved/a.txt and the source no longer
		// exists.
		assertTrue(CHelper.moveFile(a, new File(tmp.getRoot(), "moved")));
		assertEquals("alpha", read(new File(tmp.getRoot(), "moved/a.txt")));
		assertFalse(a.exists());

		CHelper.removeDirectory(tree);
		assertFalse(tree.exists());
	}

	@Test
	public void makingANewFolderLeavesItsParentsFilesAlone() throws Exception {
		File parent = tmp.newFolder("parent");
		File keep = write(parent, "keep.txt", "kept");
		assertTrue(CHelper.makeDirectory(new File(parent, "child").getPath(), true));
		assertTrue(keep.exists());
	}

	@Test
	public void csvIsWrittenQuotedAndUnquoted() throws Exception {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] {"Ticket", "Service"});
		rows.add(new String[] {"1001", "Deposit"});
		// The quoted form wraps every field in double quotes and ends every row, the last one
		// included, with a newline.
		assertEquals("\"Ticket\",\"Service\"\n\"1001\",\"Deposit\"\n", new String(CHelper.getCSVByteArray(rows), "UTF-8"));
		assertArrayEquals("Ticket,Service\n1001,Deposit\n".getBytes("UTF-8"), CHelper.getCSVByteArrayWithNoQuote(rows));
	}

	@Test
	public void randomStringHasTheLengthAsked() {
		assertEquals(10, CHelper.createRandomString(10).length());
		assertEquals("", CHelper.createRandomString(0));
	}

	@Test
	public void timesConvertToSecondsAndMinutes() throws Exception {
		// Two parts are read as hours and minutes, 1×3600 + 30×60 = 5400, and three as hours,
		// minutes and seconds, 3600 + 120 + 3 = 3723.
		assertEquals("5400", CHelper.convertStrTimeToSecond("01:30"));
		assertEquals("3723", CHelper.convertStrTimeToSecond("01:02:03"));
		// 119 seconds is 1.98 minutes and comes back as 2, so the conversion rounds instead of
		// truncating.
		assertEquals(Integer.valueOf(2), CHelper.convertSecondToMinutes(new CNValue<Integer>(119)).getValue());
	}
}
