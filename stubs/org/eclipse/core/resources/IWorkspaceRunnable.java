/* Stand-in for the host platform: an action run by the workspace. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IWorkspaceRunnable {

	public void run(IProgressMonitor monitor) throws CoreException;
}
