/*
 * Checks that CVS handles under a project mapped to the test's provider are workspace-backed
 * (EclipseFolder, EclipseFile) and write their sync data into the CVS folder, while other handles
 * stay plain but still find existing workspace resources. Each test first calls checkoutInProject,
 * which checks out, opens a workspace project on the checked-out folder and maps the provider to
 * it. The workspace then answers location lookups from that project; checkout, path, read, write,
 * folder, file and provider are inherited from CVSTestCase.
 */
package org.eclipse.team.internal.ccvs.core.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.internal.ccvs.core.CVSTeamProvider;
import org.eclipse.team.internal.ccvs.core.ICVSFile;
import org.eclipse.team.internal.ccvs.core.ICVSFolder;
import org.eclipse.team.internal.ccvs.core.syncinfo.FolderSyncInfo;
import org.junit.Test;

public class WorkspaceTest extends CVSTestCase {

	/**
	 * Set by checkoutInProject so tests can compare a handle's project with assertSame.
	 */
	private IProject project;

	private ICVSFolder checkoutInProject() throws Exception {
		ICVSFolder proj = checkout();
		// The project must be opened before map, which records it as the provider's project.
		project = ResourcesPlugin.getWorkspace().getRoot().openProject(path("proj"));
		RepositoryProvider.map(project, provider);
		return proj;
	}

	@Test
	public void workspaceHeldResources() throws Exception {
		ICVSFolder proj = checkoutInProject();
		ICVSFolder sub = proj.getFolder("sub");
		assertTrue(sub instanceof EclipseFolder);
		assertEquals(path("proj/sub"), sub.getIResource().getLocation());
		assertSame(project, sub.getIResource().getProject());
		ICVSFile a = proj.getFile("a.txt");
		assertTrue(a instanceof EclipseFile);
		assertTrue(a.getIResource() instanceof IFile);

		ICVSFolder made = proj.getFolder("made");
		made.mkdir();
		made.setFolderSyncInfo(new FolderSyncInfo("proj/made", "/repo", null, false));
		assertEquals("proj/made\n", read("proj/made/CVS/Repository"));
		write("proj/c.txt", "");
		proj.getFile("c.txt").checkedIn("/c.txt/1.1///", false);
		// Lines keep call order: sub and a.txt come from the checkout, made from
		// setFolderSyncInfo, then c.txt from checkedIn.
		assertEquals("D/sub////\n/a.txt/1.2/Sun Sep  9 01:46:40 2001//\nD/made////\n/c.txt/1.1///\n", read("proj/CVS/Entries"));
	}

	@Test
	public void plainHandlesOutsideTheProject() throws Exception {
		ICVSFolder proj = checkoutInProject();
		// A file missing on disk gets a plain handle even inside the mapped project.
		assertFalse(proj.getFile("missing.txt") instanceof EclipseFile);
		write("outside/x.txt", "");
		assertFalse(folder("outside").getFile("x.txt") instanceof EclipseFile);
		assertFalse(folder("outside").getFolder("y") instanceof EclipseFolder);
		// A fresh provider mapped to no project yields plain handles even for the project's
		// folder.
		ICVSFolder unmapped = CVSFileSystemRoot.getCVSFolderFor(path("proj"), new CVSTeamProvider());
		assertFalse(unmapped.getFolder("sub") instanceof EclipseFolder);
		assertFalse(unmapped.getFile("a.txt") instanceof EclipseFile);
		// Plain handles find their workspace resource when it exists
		assertSame(project, unmapped.getIResource());
		assertTrue(file("proj/a.txt").getIResource() instanceof IFile);
		assertNull(file("proj/missing.txt").getIResource());
		assertNull(folder("outside").getIResource());
	}

	@Test
	public void runThroughTheWorkspace() throws Exception {
		ICVSFolder proj = checkoutInProject();
		assertRunGivesBackTheJobsException(proj);
	}

	@Test
	public void additionMarksFoldersWithoutFolderSyncDirty() throws Exception {
		ICVSFolder proj = checkoutInProject();
		ICVSFolder added = proj.getFolder("added");
		added.mkdir();
		// Only a folder without folder sync info is marked dirty; sub has it from the checkout and
		// the CVS folder is skipped.
		added.handleModification(true);
		assertTrue(EclipseSynchronizer.getInstance().isDirty(added.getIResource()));
		ICVSFolder sub = proj.getFolder("sub");
		sub.handleModification(true);
		assertFalse(EclipseSynchronizer.getInstance().isDirty(sub.getIResource()));
		ICVSFolder ignored = proj.getFolder("CVS");
		ignored.handleModification(true);
		assertFalse(EclipseSynchronizer.getInstance().isDirty(ignored.getIResource()));
	}
}
