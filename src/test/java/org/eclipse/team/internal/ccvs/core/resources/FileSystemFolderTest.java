/*
 * Tests ICVSFolder and ICVSResource handles on the working copy of checkout(): lookup and paths,
 * member filters, visitors, folder sync info, ignore rules and unmanaging. Handles come from
 * CVSFileSystemRoot or from a folder's getFolder, getFile and getChild, and handles at one
 * location compare equal.
 */
package org.eclipse.team.internal.ccvs.core.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.team.internal.ccvs.core.CVSTag;
import org.eclipse.team.internal.ccvs.core.ICVSFile;
import org.eclipse.team.internal.ccvs.core.ICVSFolder;
import org.eclipse.team.internal.ccvs.core.ICVSResource;
import org.eclipse.team.internal.ccvs.core.ICVSResourceVisitor;
import org.eclipse.team.internal.ccvs.core.syncinfo.FolderSyncInfo;
import org.junit.Test;

public class FileSystemFolderTest extends CVSTestCase {

	/**
	 * Sorting makes the asserts independent of listing order; the result reads like "[a.txt,
	 * b.txt]".
	 */
	private static String names(ICVSResource[] resources) {
		List names = new ArrayList();
		for (int i = 0; i < resources.length; i++) {
			names.add(resources[i].getName());
		}
		Collections.sort(names);
		return names.toString();
	}

	/**
	 * Records "d:name" for each folder and "f:name" for each file visited.
	 */
	private static class Recorder implements ICVSResourceVisitor {
		/**
		 * Kept in call order, so a test can check a position before it sorts.
		 */
		List visited = new ArrayList();

		public void visitFile(ICVSFile file) {
			visited.add("f:" + file.getName());
		}

		public void visitFolder(ICVSFolder folder) {
			visited.add("d:" + folder.getName());
		}
	}

	@Test
	public void handlesAndPaths() throws Exception {
		ICVSFolder proj = checkout();
		ICVSResource a = CVSFileSystemRoot.getCVSResourceFor(path("proj/a.txt"), provider);
		assertFalse(a.isFolder());
		assertTrue(CVSFileSystemRoot.getCVSResourceFor(path("proj/sub"), provider).isFolder());
		// A path that doesn't exist gets a folder handle.
		assertTrue(CVSFileSystemRoot.getCVSResourceFor(path("proj/missing"), provider) instanceof ICVSFolder);
		assertEquals(proj, a.getParent());
		assertNull(CVSFileSystemRoot.getCVSFolderFor(new Path("/"), provider).getParent());
		assertEquals("a.txt", a.getName());
		// getPath is absolute with "/" separators, and getRelativePath gives "." for the folder
		// itself.
		assertEquals(temp.getRoot().getAbsolutePath() + "/proj/a.txt", a.getPath());
		assertEquals("a.txt", a.getRelativePath(proj));
		assertEquals("sub/CVS", folder("proj/sub/CVS").getRelativePath(proj));
		assertEquals(".", proj.getRelativePath(proj));
		// Equality and order go by location, whatever the class
		assertEquals(folder("proj/a.txt"), a);
		assertTrue(((Comparable) a).compareTo(file("proj/b.txt")) < 0);
		// A folder and a file handle at proj/a.txt are equal, and a parent sorts before its child.
		assertTrue(((Comparable) proj).compareTo(a) < 0);
	}

	@Test
	public void browsing() throws Exception {
		ICVSFolder proj = checkout();
		// members(0) and fetchChildren agree: files and folders, without CVS.
		assertEquals("[a.txt, b.txt, sub]", names(proj.members(0)));
		assertEquals("[a.txt, b.txt, sub]", names(proj.fetchChildren(null)));
		assertEquals("[a.txt]", names(proj.members(ICVSFolder.FILE_MEMBERS | ICVSFolder.MANAGED_MEMBERS)));
		assertEquals("[sub]", names(proj.members(ICVSFolder.FOLDER_MEMBERS | ICVSFolder.MANAGED_MEMBERS)));
		assertEquals("[b.txt]", names(proj.members(ICVSFolder.UNMANAGED_MEMBERS)));
		// CVS shows only under IGNORED_MEMBERS. Flags combine by or, so adding UNMANAGED_MEMBERS
		// adds b.txt.
		assertEquals("[CVS]", names(proj.members(ICVSFolder.IGNORED_MEMBERS)));
		assertEquals("[CVS, b.txt]", names(proj.members(ICVSFolder.IGNORED_MEMBERS | ICVSFolder.UNMANAGED_MEMBERS)));
		assertEquals("[CVS, a.txt, b.txt, sub]", names(proj.members(ICVSFolder.EXISTING_MEMBERS
			| ICVSFolder.MANAGED_MEMBERS | ICVSFolder.UNMANAGED_MEMBERS | ICVSFolder.IGNORED_MEMBERS)));
		assertEquals("[]", names(proj.members(ICVSFolder.PHANTOM_MEMBERS)));
		// A folder that doesn't exist has no members.
		assertEquals("[]", names(folder("proj/missing").members(0)));

		// "." and "./" give back the same instance, not just an equal handle.
		assertSame(proj, proj.getFolder("."));
		assertSame(proj, proj.getFolder("./"));
		assertSame(proj, proj.getChild("."));
		assertEquals(folder("proj/sub"), proj.getFolder("sub"));
		assertEquals(file("proj/sub/x"), proj.getFile("sub/x"));
		assertFalse(proj.getChild("a.txt").isFolder());
		assertTrue(proj.getChild("missing").isFolder());

		ICVSFolder made = proj.getFolder("made");
		assertFalse(made.exists());
		made.mkdir();
		// A second mkdir on an existing folder doesn't fail.
		made.mkdir();
		assertTrue(made.exists());
		made.delete();
		assertFalse(made.exists());
		// A folder with contents stays
		proj.getFolder("sub").delete();
		assertTrue(proj.getFolder("sub").exists());
	}

	@Test
	public void visiting() throws Exception {
		ICVSFolder proj = checkout();
		Recorder recorder = new Recorder();
		// accept with a visitor alone visits only the folder itself.
		proj.accept(recorder);
		assertEquals("[d:proj]", recorder.visited.toString());

		recorder = new Recorder();
		// With false, the folder comes first, then its files, and no subfolders are visited.
		proj.accept(recorder, false);
		assertEquals("d:proj", recorder.visited.get(0));
		Collections.sort(recorder.visited);
		assertEquals("[d:proj, f:a.txt, f:b.txt]", recorder.visited.toString());

		recorder = new Recorder();
		// With true the walk recurses into every folder, both CVS folders and their files
		// included.
		proj.accept(recorder, true);
		Collections.sort(recorder.visited);
		assertEquals("[d:CVS, d:CVS, d:proj, d:sub, f:Entries, f:Entries, f:Repository, f:Repository, "
			+ "f:Root, f:Root, f:a.txt, f:b.txt]", recorder.visited.toString());

		// Files first, then folders, not ignored ones, and no deeper
		recorder = new Recorder();
		proj.acceptChildren(recorder);
		// Two files come first, so sub is at index 2; CVS is skipped and sub is not entered.
		assertEquals("d:sub", recorder.visited.get(2));
		Collections.sort(recorder.visited);
		assertEquals("[d:sub, f:a.txt, f:b.txt]", recorder.visited.toString());
	}

	@Test
	public void folderSync() throws Exception {
		ICVSFolder proj = checkout();
		ICVSFolder made = proj.getFolder("made");
		made.mkdir();
		// Writes Root, Repository, Tag as "T" plus the branch name, an empty Entries.Static for
		// the static mark, and an empty Entries. It also appends "D/made////" to the parent's
		// Entries.
		made.setFolderSyncInfo(new FolderSyncInfo("proj/made", ":pserver:me@host:/repo", new CVSTag("br", CVSTag.BRANCH), true));
		assertEquals(":pserver:me@host:/repo\n", read("proj/made/CVS/Root"));
		assertEquals("proj/made\n", read("proj/made/CVS/Repository"));
		assertEquals("Tbr\n", read("proj/made/CVS/Tag"));
		assertEquals("", read("proj/made/CVS/Entries.Static"));
		assertEquals("", read("proj/made/CVS/Entries"));
		assertEquals("D/sub////\n/a.txt/1.2/Sun Sep  9 01:46:40 2001//\nD/made////\n", read("proj/CVS/Entries"));

		FolderSyncInfo info = made.getFolderSyncInfo();
		assertEquals("proj/made", info.getRepository());
		assertEquals(":pserver:me@host:/repo", info.getRoot());
		assertEquals("br", info.getTag().getName());
		assertEquals(CVSTag.BRANCH, info.getTag().getType());
		assertTrue(info.getIsStatic());
		assertTrue(made.isCVSFolder());
		assertTrue(made.isManaged());
		// From the root's first "/" comes "/repo", to which "/proj/made" is added.
		assertEquals("/repo/proj/made", made.getRemoteLocation(proj));
		assertEquals("proj/made", made.getRepositoryRelativePath());

		// Written again: the tag and static marks go, and the folder's entry stays one line
		made.setFolderSyncInfo(new FolderSyncInfo("proj/made", "/repo", null, false));
		assertFalse(new File(temp.getRoot(), "proj/made/CVS/Tag").exists());
		assertFalse(new File(temp.getRoot(), "proj/made/CVS/Entries.Static").exists());
		assertNull(made.getFolderSyncInfo().getTag());
		assertEquals("D/sub////\n/a.txt/1.2/Sun Sep  9 01:46:40 2001//\nD/made////\n", read("proj/CVS/Entries"));

		// The remote location walks up to the nearest folder with sync info, and not past the stop
		assertEquals("/repo/proj/made/new/deeper", folder("proj/made/new/deeper").getRemoteLocation(null));
		// With no sync info of its own, proj/made/new/deeper takes made's location plus
		// "/new/deeper". Stopping at proj/made/new itself never reaches made, so the answer is
		// null.
		assertNull(folder("proj/made/new").getRemoteLocation(folder("proj/made/new")));
		assertFalse(folder("proj/new").isCVSFolder());
		// A folder without CVS sync info has no repository-relative path.
		assertNull(folder("proj/new").getRepositoryRelativePath());

		// Without an entry, a folder is managed when its repository's last segment is its name
		assertTrue(proj.isManaged());
		// The temporary root has no Entries, so proj is managed because its repository is "proj".
		// other has that same repository, whose last segment is not "other".
		write("other/CVS/Root", "/repo\n");
		write("other/CVS/Repository", "proj\n");
		assertFalse(folder("other").isManaged());
	}

	@Test
	public void ignoreRules() throws Exception {
		ICVSFolder proj = checkout();
		assertFalse(proj.getFile("a.txt").isIgnored());
		assertFalse(proj.getFile("b.txt").isIgnored());
		// The CVS folder and everything below it are ignored; the file system root is not.
		assertTrue(proj.getFolder("CVS").isIgnored());
		assertTrue(proj.getFile("CVS/Entries").isIgnored());
		assertFalse(CVSFileSystemRoot.getCVSFolderFor(new Path("/"), provider).isIgnored());
		// Below a virtual directory only CVS folders are not ignored
		write("proj/v/CVS/Root", "/repo\n");
		// CVSROOT/Emptydir is the repository that FolderSyncInfo.isVirtualDirectory matches.
		write("proj/v/CVS/Repository", "CVSROOT/Emptydir\n");
		write("proj/v/loose.txt", "");
		write("proj/v/w/CVS/Root", "/repo\n");
		write("proj/v/w/CVS/Repository", "proj/w\n");
		assertTrue(file("proj/v/loose.txt").isIgnored());
		assertFalse(folder("proj/v/w").isIgnored());
		try {
			proj.setIgnoredAs("*.o");
			fail();
		} catch (IllegalStateException e) {
			// setIgnoredAs is not supported
		}
	}

	@Test
	public void unmanageFolder() throws Exception {
		ICVSFolder proj = checkout();
		write("proj/sub/deep/c.txt", "");
		ICVSFile c = proj.getFile("sub/deep/c.txt");
		c.setReadOnly(true);
		// A dangling symbolic link under sub, which unmanage must get past.
		Files.createSymbolicLink(new File(temp.getRoot(), "proj/sub/dangling").toPath(), new File(temp.getRoot(), "missing").toPath());
		// Makes read-only files writable at any depth and removes sub's line from
		// proj/CVS/Entries.
		proj.getFolder("sub").unmanage(null);
		assertFalse(c.isReadOnly());
		assertEquals("/a.txt/1.2/Sun Sep  9 01:46:40 2001//\n", read("proj/CVS/Entries"));
		assertFalse(proj.getFolder("sub").isManaged());
	}

	@Test
	public void runGivesBackTheJobsException() throws Exception {
		// "any" doesn't exist, yet the job still runs once.
		assertRunGivesBackTheJobsException(folder("any"));
	}
}
