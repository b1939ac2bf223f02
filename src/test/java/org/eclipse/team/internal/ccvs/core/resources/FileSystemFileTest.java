/*
 * Tests ICVSFile on the plain file system: contents, attributes, and how checkedIn, setSyncInfo,
 * setSyncBytes and unmanage change a file's line in CVS/Entries and its CVS/Baserev and CVS/Base
 * records. Most tests start from checkout() and read the line back through entry().
 */
package org.eclipse.team.internal.ccvs.core.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;

import org.eclipse.team.internal.ccvs.core.CVSTag;
import org.eclipse.team.internal.ccvs.core.ICVSFile;
import org.eclipse.team.internal.ccvs.core.syncinfo.ResourceSyncInfo;
import org.junit.Test;

public class FileSystemFileTest extends CVSTestCase {

	private static InputStream stream(String contents) {
		// Encodes in the platform's default charset, the same one read() decodes with.
		return new ByteArrayInputStream(contents.getBytes());
	}

	private String entry(ICVSFile file) throws Exception {
		// Throws a NullPointerException when the file has no entry, so it is used only where one
		// exists.
		return new String(file.getSyncBytes());
	}

	@Test
	public void contents() throws Exception {
		checkout();
		ICVSFile a = file("proj/a.txt");
		// This text is longer than the later ones, so the exact reads below show that each write
		// truncates the file.
		a.setContents(stream("a longer text than before"), 1, false, null);
		for (int type = 2; type <= 4; type++) {
			a.setContents(stream("type " + type), type, false, null);
			assertEquals("type " + type, read("proj/a.txt"));
		}
		// With 5 the text is dropped for a.txt, yet the same call writes .project.
		a.setContents(stream("dropped"), 5, false, null);
		assertEquals("type 4", read("proj/a.txt"));
		ICVSFile project = file("proj/.project");
		project.setContents(stream("kept"), 5, false, null);
		assertEquals("kept", read("proj/.project"));

		InputStream in = a.getContents();
		assertEquals('t', in.read());
		in.close();
		// Six bytes, the length of "type 4".
		assertEquals(6, a.getSize());
		write("proj/copy.txt", "to be replaced by a copy");
		// The name is taken relative to the file's folder, and the existing target is overwritten.
		a.copyTo("copy.txt");
		assertEquals("type 4", read("proj/copy.txt"));
		a.delete();
		assertFalse(a.exists());
	}

	@Test
	public void attributes() throws Exception {
		File f = write("f.txt", "");
		ICVSFile file = file("f.txt");
		f.setLastModified(1234567L);
		// Timestamps are cut to whole seconds, so 1234567 ms reads back as 1234000.
		assertEquals(new Date(1234000L), file.getTimeStamp());
		file.setTimeStamp(new Date(CHECKOUT_TIME));
		assertEquals(CHECKOUT_TIME, f.lastModified());
		// now is also cut to the second, so a time read back from the file cannot fall below it.
		long now = System.currentTimeMillis() / 1000 * 1000;
		file.setTimeStamp(null);
		assertTrue(file.getTimeStamp().getTime() >= now);

		file.setReadOnly(true);
		assertTrue(file.isReadOnly());
		file.setReadOnly(false);
		assertFalse(file.isReadOnly());
		// A file that doesn't exist reports read-only.
		assertTrue(file("missing").isReadOnly());
		file.setExecutable(true);
		assertTrue(file.isExecutable());
		file.setExecutable(false);
		assertFalse(file.isExecutable());
	}

	@Test
	public void checkIn() throws Exception {
		checkout();
		ICVSFile a = file("proj/a.txt");
		write("proj/a.txt", "committed").setLastModified(2000000000000L);
		// With true, an empty timestamp field takes the file's modification time, formatted by
		// Util.formatDate; it parses back to the same instant.
		a.checkedIn("/a.txt/1.3///", true);
		assertEquals("/a.txt/1.3/Wed May 18 03:33:20 2033//", entry(a));
		assertEquals(new Date(2000000000000L), a.getSyncInfo().getTimeStamp());
		// A new entry is taken as it is
		ICVSFile b = file("proj/b.txt");
		// An entry for a file that had none is stored as given, timestamp field included.
		b.checkedIn("/b.txt/1.1/dummy//", false);
		assertEquals("/b.txt/1.1/dummy//", entry(b));
	}

	@Test
	public void updateGivesTheFileThePreviousTimestamp() throws Exception {
		checkout();
		ICVSFile a = file("proj/a.txt");
		write("proj/a.txt", "updated");
		// With false, the file's modification time is reset to the old entry's timestamp, and the
		// new line keeps that timestamp.
		a.checkedIn("/a.txt/1.3///", false);
		assertEquals(CHECKOUT_TIME, new File(temp.getRoot(), "proj/a.txt").lastModified());
		assertEquals("/a.txt/1.3/Sun Sep  9 01:46:40 2001//", entry(a));
	}

	@Test
	public void checkInWithoutEntryLine() throws Exception {
		checkout();
		ICVSFile b = file("proj/b.txt");
		// With no line, an unmanaged file stays without an entry. A merge mark is replaced by the
		// file's time, and an addition keeps its line unchanged.
		b.checkedIn(null, true);
		assertNull(b.getSyncBytes());
		write("proj/CVS/Entries", "/a.txt/1.2/Result of merge//\n/n.txt/0/dummy timestamp//\n");
		ICVSFile a = file("proj/a.txt");
		a.checkedIn(null, true);
		assertEquals("/a.txt/1.2/Sun Sep  9 01:46:40 2001//", entry(a));
		ICVSFile added = file("proj/n.txt");
		added.checkedIn(null, true);
		assertEquals("/n.txt/0/dummy timestamp//", entry(added));
	}

	@Test
	public void baseTagKeepsTheOldTag() throws Exception {
		checkout();
		write("proj/CVS/Entries", "/a.txt/1.2/Sun Sep  9 01:46:40 2001/-kb/Tbr\n");
		ICVSFile a = file("proj/a.txt");
		// TBASE keeps the old tag field "Tbr". Next, an 'N' tag reads back as a version tag named
		// "rel".
		a.checkedIn("/a.txt/1.3//-kb/TBASE", true);
		assertEquals("/a.txt/1.3/Sun Sep  9 01:46:40 2001/-kb/Tbr", entry(a));
		a.checkedIn("/a.txt/1.4//-kb/Nrel", true);
		CVSTag tag = a.getSyncInfo().getTag();
		assertEquals("rel", tag.getName());
		assertEquals(CVSTag.VERSION, tag.getType());
	}

	@Test
	public void checkInClearsTheCachedBaseAndHonoursWatchEdit() throws Exception {
		checkout();
		write("proj/CVS/Baserev", "Ba.txt/1.1/\n");
		write("proj/CVS/Base/a.txt", "base");
		ICVSFile a = file("proj/a.txt");
		// The Baserev entry and the base copy go, and a.txt, which had them, ends read-only.
		// b.txt, with no base, stays writable until watch-edit is enabled on the provider.
		a.checkedIn("/a.txt/1.3///", true);
		assertNull(a.getBaserevInfo());
		assertFalse(new File(temp.getRoot(), "proj/CVS/Base/a.txt").exists());
		assertTrue(a.isReadOnly());

		ICVSFile b = file("proj/b.txt");
		b.checkedIn("/b.txt/1.1///", true);
		assertFalse(b.isReadOnly());
		provider.setWatchEditEnabled(true);
		write("proj/c.txt", "");
		ICVSFile c = file("proj/c.txt");
		c.checkedIn("/c.txt/1.1///", true);
		assertTrue(c.isReadOnly());
	}

	@Test
	public void syncInfo() throws Exception {
		checkout();
		ICVSFile b = file("proj/b.txt");
		// The "-" removal mark stays in the line but is stripped from the revision, and the merge
		// mark gives no date.
		b.setSyncInfo(new ResourceSyncInfo("/b.txt/-1.1/Result of merge/-kb/", null), 1);
		assertEquals("/b.txt/-1.1/Result of merge/-kb/", entry(b));
		assertEquals("1.1", b.getSyncInfo().getRevision());
		assertNull(b.getSyncInfo().getTimeStamp());
		// The new line is appended after the existing entries.
		b.setSyncBytes("/b.txt/0/dummy timestamp//".getBytes(), 1);
		assertTrue(b.getSyncInfo().isAdded());
		assertEquals("D/sub////\n/a.txt/1.2/Sun Sep  9 01:46:40 2001//\n/b.txt/0/dummy timestamp//\n", read("proj/CVS/Entries"));
		try {
			// null bytes are rejected with an IllegalStateException.
			b.setSyncBytes(null, 1);
			fail();
		} catch (IllegalStateException e) {
			// null sync bytes fail the assertion
		}
		// Outside a CVS folder nothing is written
		write("plain/x.txt", "");
		ICVSFile x = file("plain/x.txt");
		// plain has no CVS folder, so nothing is written and none is made.
		x.setSyncBytes("/x.txt/1.1///".getBytes(), 1);
		assertNull(x.getSyncBytes());
		assertFalse(new File(temp.getRoot(), "plain/CVS").exists());
	}

	@Test
	public void unmanageFile() throws Exception {
		checkout();
		write("proj/CVS/Baserev", "Ba.txt/1.1/\n");
		write("proj/CVS/Base/a.txt", "base");
		ICVSFile a = file("proj/a.txt");
		// Removes the entry, leaves Baserev empty and deletes the base copy.
		a.unmanage(null);
		assertNull(a.getSyncBytes());
		assertEquals("D/sub////\n", read("proj/CVS/Entries"));
		assertEquals("", read("proj/CVS/Baserev"));
		assertFalse(new File(temp.getRoot(), "proj/CVS/Base/a.txt").exists());
	}
}
