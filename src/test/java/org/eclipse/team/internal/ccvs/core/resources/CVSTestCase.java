/*
 * Base for the resource tests. Each test writes CVS/ files into an empty temporary root with
 * write(), then gets ICVSFolder and ICVSFile handles for absolute paths below it from
 * CVSFileSystemRoot. All handles share one provider. checkout() lays out the common working copy,
 * and read() lets a test compare the CVS/ files that the code writes.
 */
package org.eclipse.team.internal.ccvs.core.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.CVSStatus;
import org.eclipse.team.internal.ccvs.core.CVSTeamProvider;
import org.eclipse.team.internal.ccvs.core.ICVSFile;
import org.eclipse.team.internal.ccvs.core.ICVSFolder;
import org.eclipse.team.internal.ccvs.core.ICVSRunnable;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Makes working copies in a temporary folder by writing their CVS/ files.
 */
public abstract class CVSTestCase {

	/**
	 * The modification time of proj/a.txt in checkout(), and its entry's timestamp.
	 */
	protected static final long CHECKOUT_TIME = 1000000000000L;

	/**
	 * JUnit makes a fresh empty folder before each test and deletes it afterwards, so no test sees
	 * another test's files.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so each test has its own provider, and every
	 * handle from folder() and file() gets that same one.
	 */
	protected CVSTeamProvider provider = new CVSTeamProvider();

	/**
	 * Parent folders are made first, so nested paths work on an empty root, and an existing file
	 * is overwritten. The File is returned so the caller can set its modification time.
	 */
	protected File write(String path, String contents) throws IOException {
		File file = new File(temp.getRoot(), path);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(contents);
		writer.close();
		return file;
	}

	protected String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(temp.getRoot(), path).toPath()));
	}

	protected IPath path(String path) {
		// Handles are looked up by this absolute path, and EditTest matches it inside CVS/Notify.
		return new Path(temp.getRoot().getAbsolutePath()).append(path);
	}

	protected ICVSFolder folder(String path) {
		return CVSFileSystemRoot.getCVSFolderFor(path(path), provider);
	}

	protected ICVSFile file(String path) {
		return CVSFileSystemRoot.getCVSFileFor(path(path), provider);
	}

	/**
	 * A checkout of repository "proj" at /repo: proj/a.txt at revision 1.2 unchanged since, proj/sub
	 * a managed folder, and proj/b.txt unmanaged.
	 */
	protected ICVSFolder checkout() throws IOException {
		// The root is a bare local path, so its part from the first "/" is "/repo", and remote
		// locations start there.
		write("proj/CVS/Root", "/repo\n");
		write("proj/CVS/Repository", "proj\n");
		// The day is padded with a space, as Util.formatDate does, and the timestamp equals
		// CHECKOUT_TIME.
		write("proj/CVS/Entries", "D/sub////\n/a.txt/1.2/Sun Sep  9 01:46:40 2001//\n");
		// The time is set after the write, because writing stamps the current time. This makes the
		// file match its entry, so it counts as unmodified.
		write("proj/a.txt", "alpha\n").setLastModified(CHECKOUT_TIME);
		write("proj/b.txt", "beta\n");
		write("proj/sub/CVS/Root", "/repo\n");
		write("proj/sub/CVS/Repository", "proj/sub\n");
		// sub lists no file entries, so it has no managed files.
		write("proj/sub/CVS/Entries", "D\n");
		return folder("proj");
	}

	/**
	 * Runs a failing job on the folder: it runs once and its CVSException comes back unchanged.
	 */
	protected void assertRunGivesBackTheJobsException(ICVSFolder folder) throws Exception {
		// A single instance is thrown, so assertSame can prove it was not wrapped or replaced.
		final CVSException failure = new CVSException(new CVSStatus(IStatus.ERROR, 0, "failed", null, null));
		final List ran = new ArrayList();
		try {
			folder.run(new ICVSRunnable() {
				public void run(IProgressMonitor monitor) throws CVSException {
					ran.add(monitor);
					throw failure;
				}
			}, null);
			// Reached only if run returned normally. The AssertionError from fail() is not a
			// CVSException, so the catch lets it through.
			fail();
		} catch (CVSException e) {
			assertSame(failure, e);
		}
		// One recorded call shows the job ran once, neither skipped nor retried.
		assertEquals(1, ran.size());
	}
}
