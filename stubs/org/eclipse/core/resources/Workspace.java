/* Stand-in for the host platform: the workspace and its root, which hold no projects. */
package org.eclipse.core.resources;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class Workspace {

	public Workspace getRoot() {
		return this;
	}

	public IFile[] findFilesForLocationURI(URI location) {
		return new IFile[0];
	}

	public IContainer[] findContainersForLocationURI(URI location) {
		return new IContainer[0];
	}

	public void run(IWorkspaceRunnable action, IResource rule, int flags, IProgressMonitor monitor) throws CoreException {
		action.run(monitor);
	}
}
