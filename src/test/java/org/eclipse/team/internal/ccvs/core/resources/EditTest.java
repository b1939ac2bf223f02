/*
 * Tests the watch-edit cycle on the a.txt of checkout(). edit queues a notification in CVS/Notify,
 * keeps the original copy under CVS/Base with its revision in CVS/Baserev, and makes the file
 * writable. unedit puts that copy back and drops those records. The int passed to edit picks
 * watched actions by bit, in the order of NotifyInfo.ALL: 1 for 'E', 2 for 'U' and 4 for 'C'.
 */
package org.eclipse.team.internal.ccvs.core.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.team.internal.ccvs.core.ICVSFile;
import org.eclipse.team.internal.ccvs.core.syncinfo.NotifyInfo;
import org.junit.Test;

public class EditTest extends CVSTestCase {

	@Test
	public void editThenUnedit() throws Exception {
		checkout();
		ICVSFile a = file("proj/a.txt");
		a.setReadOnly(true);
		// Mask 5 is 1 plus 4, so the watches are 'E' and 'C'.
		a.edit(5, false, null);
		NotifyInfo notification = a.getPendingNotification();
		assertEquals('E', notification.getNotificationType());
		assertEquals("EC", new String(notification.getWatches()));
		// The fields are separated by tabs: the type with the file name, a GMT timestamp whose day
		// may be space-padded, one more non-empty field, the folder's absolute path, and the
		// watches.
		assertTrue(read("proj/CVS/Notify").matches("Ea\\.txt\t\\w{3} \\w{3} [ \\d]\\d [\\d:]{8} \\d{4} GMT\t[^\t]+\t" + path("proj") + "\tEC\n"));
		assertTrue(a.isEdited());
		assertEquals("Ba.txt/1.2/\n", read("proj/CVS/Baserev"));
		assertEquals("alpha\n", read("proj/CVS/Base/a.txt"));
		assertFalse(a.isReadOnly());

		// The change is lost: unedit restores the base copy, so the file reads as unmodified.
		write("proj/a.txt", "changed");
		a.unedit(null);
		assertEquals("alpha\n", read("proj/a.txt"));
		assertFalse(a.isModified(null));
		assertNull(a.getPendingNotification());
		assertFalse(a.isEdited());
		assertFalse(new File(temp.getRoot(), "proj/CVS/Base/a.txt").exists());
		assertTrue(a.isReadOnly());
	}

	@Test
	public void notificationMasksAndChangedFiles() throws Exception {
		checkout();
		ICVSFile a = file("proj/a.txt");
		// With true, the writable file is still edited. Mask 0 leaves no watches, and a second
		// edit replaces the pending notification.
		a.edit(0, true, null);
		assertNull(a.getPendingNotification().getWatches());
		a.edit(7, true, null);
		assertEquals("EUC", new String(a.getPendingNotification().getWatches()));
		// A changed file keeps no base
		write("proj/b.txt", "");
		// The new Entries gives b.txt the checkout timestamp, but b.txt was just written, so it
		// counts as modified.
		write("proj/CVS/Entries", "/b.txt/1.1/Sun Sep  9 01:46:40 2001//\n");
		ICVSFile b = file("proj/b.txt");
		b.edit(7, true, null);
		assertEquals('E', b.getPendingNotification().getNotificationType());
		assertFalse(b.isEdited());
		// b kept no base copy, so unedit leaves its changed contents.
		b.unedit(null);
		assertEquals("", read("proj/b.txt"));
	}

	@Test
	public void uneditAfterTheEditWasSent() throws Exception {
		checkout();
		ICVSFile a = file("proj/a.txt");
		a.edit(1, true, null);
		// Marks the pending notification as sent, which clears it, so unedit must queue its own
		// 'U'.
		a.notificationCompleted();
		assertNull(a.getPendingNotification());
		a.unedit(null);
		NotifyInfo notification = a.getPendingNotification();
		assertEquals('U', notification.getNotificationType());
		assertNull(notification.getWatches());
		assertFalse(a.isEdited());
	}

	@Test
	public void writableAndReadOnlyFilesStayAsTheyAre() throws Exception {
		checkout();
		ICVSFile a = file("proj/a.txt");
		// The checkout file is writable, and with false edit does nothing to it.
		a.edit(7, false, null);
		assertNull(a.getPendingNotification());
		assertFalse(a.isEdited());
		a.edit(7, true, null);
		a.setReadOnly(true);
		// unedit leaves a read-only file alone, so the 'E' notification and the edit both stay.
		a.unedit(null);
		assertEquals('E', a.getPendingNotification().getNotificationType());
		assertTrue(a.isEdited());
	}

	@Test
	public void modifiedFiles() throws Exception {
		checkout();
		assertFalse(file("proj/a.txt").isModified(null));
		assertTrue(file("proj/b.txt").isModified(null));
		assertFalse(file("proj/missing.txt").isModified(null));
		// A merge mark, an entry whose file is missing, and revision 0 each count as modified; the
		// addition does so even when its file's time is CHECKOUT_TIME.
		write("proj/CVS/Entries", "/a.txt/1.2/Result of merge//\n/n.txt/0/dummy timestamp//\n/gone.txt/1.1/Sun Sep  9 01:46:40 2001//\n");
		assertTrue(file("proj/a.txt").isModified(null));
		assertTrue(file("proj/gone.txt").isModified(null));
		write("proj/n.txt", "").setLastModified(CHECKOUT_TIME);
		assertTrue(file("proj/n.txt").isModified(null));
		// Rewrites Entries and a.txt, which gives back the unmodified state.
		checkout();
		// Entry timestamps hold whole seconds. 1000 ms later falls in the next second and counts
		// as modified, while 999 ms later stays in the same second.
		new File(temp.getRoot(), "proj/a.txt").setLastModified(CHECKOUT_TIME + 1000);
		assertTrue(file("proj/a.txt").isModified(null));
		new File(temp.getRoot(), "proj/a.txt").setLastModified(CHECKOUT_TIME + 999);
		assertFalse(file("proj/a.txt").isModified(null));
	}
}
