/* Stand-in for the host platform: the local file system, through java.io. */
package org.eclipse.core.filesystem;

import java.io.File;
import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class EFS {

	public static final int ATTRIBUTE_READ_ONLY = 1 << 1;
	public static final int ATTRIBUTE_EXECUTABLE = 1 << 2;
	public static final int SET_ATTRIBUTES = 1 << 10;
	public static final int SET_LAST_MODIFIED = 1 << 11;

	public static IFileStore getStore(URI uri) throws CoreException {
		return new LocalFile(new File(uri));
	}

	public static IFileInfo createFileInfo() {
		return new FileInfo();
	}

	private static class FileInfo implements IFileInfo {
		private int attributes;
		private long lastModified;

		public boolean getAttribute(int attribute) {
			return (attributes & attribute) != 0;
		}

		public void setAttribute(int attribute, boolean value) {
			attributes = value ? attributes | attribute : attributes & ~attribute;
		}

		public long getLastModified() {
			return lastModified;
		}

		public void setLastModified(long time) {
			lastModified = time;
		}
	}

	private static class LocalFile implements IFileStore {
		private final File file;

		LocalFile(File file) {
			this.file = file;
		}

		/**
		 * Unlike the platform's file info, which also reports existence, length and directory
		 * state, this one carries only the read-only and executable attributes and the
		 * last-modified time.
		 */
		public IFileInfo fetchInfo() {
			FileInfo info = new FileInfo();
			info.setLastModified(file.lastModified());
			info.setAttribute(ATTRIBUTE_READ_ONLY, file.exists() && !file.canWrite());
			info.setAttribute(ATTRIBUTE_EXECUTABLE, file.isFile() && file.canExecute());
			return info;
		}

		public void putInfo(IFileInfo info, int options, IProgressMonitor monitor) {
			if ((options & SET_ATTRIBUTES) != 0) {
				file.setWritable(!info.getAttribute(ATTRIBUTE_READ_ONLY));
				file.setExecutable(info.getAttribute(ATTRIBUTE_EXECUTABLE));
			}
			if ((options & SET_LAST_MODIFIED) != 0) {
				file.setLastModified(info.getLastModified());
			}
		}
	}
}
