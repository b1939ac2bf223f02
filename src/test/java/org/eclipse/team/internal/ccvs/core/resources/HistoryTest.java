/*
 * Tests ICVSFile.getLogEntries against real history, so the cvs executable must be on the path.
 * Entries come back newest first, and a file with no committed revision gives an empty array. A
 * repository that can't be reached gives a CVSException that names its location.
 */
package org.eclipse.team.internal.ccvs.core.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.ILogEntry;
import org.junit.Test;

/**
 * Makes a local repository and a checkout with the cvs command.
 */
public class HistoryTest extends CVSTestCase {

	private void cvs(String folder, String[] arguments) throws Exception {
		// Builds "cvs -d <repo>" before the arguments, with the repository under the temporary
		// root, so no server is involved.
		String[] command = new String[arguments.length + 3];
		command[0] = "cvs";
		command[1] = "-d";
		command[2] = path("repo").toString();
		System.arraycopy(arguments, 0, command, 3, arguments.length);
		// Runs in the given folder below the temporary root ("" is the root itself). Output goes
		// to the test's console, and a nonzero exit fails the test.
		Process process = new ProcessBuilder(command).directory(new File(temp.getRoot(), folder)).inheritIO().start();
		assertEquals(0, process.waitFor());
	}

	@Test
	public void logEntriesOfACommittedFile() throws Exception {
		// Cut to whole seconds because log dates carry no milliseconds, so the lower bound holds
		// for a commit in the same second.
		long start = System.currentTimeMillis() / 1000 * 1000;
		write("import/a.txt", "one\n");
		cvs("", new String[] { "init" });
		cvs("import", new String[] { "import", "-m", "initial", "proj", "vendor", "start" });
		cvs("", new String[] { "checkout", "proj" });
		write("proj/a.txt", "two\n");
		cvs("proj", new String[] { "commit", "-m", "second\nline two", "a.txt" });

		ILogEntry[] entries = file("proj/a.txt").getLogEntries(null);
		assertEquals(3, entries.length);
		assertEquals("1.2", entries[0].getRevision());
		assertEquals("second\nline two", entries[0].getComment());
		assertEquals(System.getProperty("user.name"), entries[0].getAuthor());
		assertTrue(entries[0].getDate().getTime() >= start);
		assertTrue(entries[0].getDate().getTime() <= System.currentTimeMillis());
		assertEquals("1.1", entries[1].getRevision());
		assertEquals("Initial revision", entries[1].getComment());
		assertEquals("1.1.1.1", entries[2].getRevision());
		assertEquals("initial", entries[2].getComment());

		// Unmanaged and added files have no history
		write("proj/new.txt", "");
		// The file has no log entries while unmanaged, and none after cvs add gives it revision 0.
		assertEquals(0, file("proj/new.txt").getLogEntries(null).length);
		cvs("proj", new String[] { "add", "new.txt" });
		assertEquals(0, file("proj/new.txt").getLogEntries(null).length);
	}

	@Test
	public void unreachableRepository() throws Exception {
		// Root names a local path that doesn't exist.
		write("w/CVS/Root", path("missing").toString() + "\n");
		write("w/CVS/Repository", "w\n");
		write("w/CVS/Entries", "/f.txt/1.1/Sun Sep  9 01:46:40 2001//\n");
		write("w/f.txt", "");
		try {
			file("w/f.txt").getLogEntries(null);
			fail();
		} catch (CVSException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(path("missing").toString()));
		}
	}
}
