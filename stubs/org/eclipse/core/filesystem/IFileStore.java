/* Stand-in for the host platform: a file in a file system. */
package org.eclipse.core.filesystem;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFileStore {

	public IFileInfo fetchInfo();

	public void putInfo(IFileInfo info, int options, IProgressMonitor monitor) throws CoreException;
}
