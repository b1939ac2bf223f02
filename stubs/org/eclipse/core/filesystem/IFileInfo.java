/* Stand-in for the host platform: a snapshot of a file's state, written back by IFileStore.putInfo. */
package org.eclipse.core.filesystem;

public interface IFileInfo {

	public boolean getAttribute(int attribute);

	public void setAttribute(int attribute, boolean value);

	public long getLastModified();

	public void setLastModified(long time);
}
