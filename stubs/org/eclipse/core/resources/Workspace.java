/* Stand-in for the host platform: the workspace and its root, which hold the projects opened at folders of the caller's choosing. */
package org.eclipse.core.resources;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

public class Workspace {

	private final List projects = new ArrayList();

	public Workspace getRoot() {
		return this;
	}

	/**
	 * Opens a project whose folder is the given location.
	 */
	public IProject openProject(IPath location) {
		IProject project = new Project(location);
		projects.add(project);
		return project;
	}

	/**
	 * Answers a file handle of each open project that the location lies inside.
	 */
	public IFile[] findFilesForLocationURI(URI location) {
		IPath path = new Path(new File(location).getPath());
		List files = new ArrayList();
		for (int i = 0; i < projects.size(); i++) {
			IProject project = (IProject) projects.get(i);
			if (depthIn(path, project) > 0) files.add(new WorkspaceFile(path, project));
		}
		return (IFile[]) files.toArray(new IFile[files.size()]);
	}

	/**
	 * Answers the project for its own folder and a folder handle of each open project that the
	 * location lies inside.
	 */
	public IContainer[] findContainersForLocationURI(URI location) {
		IPath path = new Path(new File(location).getPath());
		List containers = new ArrayList();
		for (int i = 0; i < projects.size(); i++) {
			IProject project = (IProject) projects.get(i);
			int depth = depthIn(path, project);
			if (depth == 0) containers.add(project);
			if (depth > 0) containers.add(new WorkspaceFolder(path, project));
		}
		return (IContainer[]) containers.toArray(new IContainer[containers.size()]);
	}

	public void run(IWorkspaceRunnable action, IResource rule, int flags, IProgressMonitor monitor) throws CoreException {
		action.run(monitor);
	}

	/**
	 * Answers how many segments the path lies below the project's folder, -1 when outside it.
	 */
	private static int depthIn(IPath path, IProject project) {
		int depth = path.segmentCount() - project.getLocation().segmentCount();
		if (depth < 0 || !path.removeLastSegments(depth).equals(project.getLocation())) return -1;
		return depth;
	}

	private static class Handle implements IResource {
		private final IPath location;
		private final IProject project;
		private final boolean isFile;

		Handle(IPath location, IProject project, boolean isFile) {
			this.location = location;
			this.project = project;
			this.isFile = isFile;
		}

		public boolean exists() {
			return isFile ? location.toFile().isFile() : location.toFile().isDirectory();
		}

		public IPath getLocation() {
			return location;
		}

		public IProject getProject() {
			return project == null ? (IProject) this : project;
		}

		public boolean equals(Object obj) {
			return obj != null && obj.getClass() == getClass() && ((IResource) obj).getLocation().equals(location);
		}

		public int hashCode() {
			return location.hashCode();
		}
	}

	private static class Project extends Handle implements IProject {
		Project(IPath location) {
			super(location, null, false);
		}
	}

	private static class WorkspaceFolder extends Handle implements IContainer {
		WorkspaceFolder(IPath location, IProject project) {
			super(location, project, false);
		}
	}

	private static class WorkspaceFile extends Handle implements IFile {
		WorkspaceFile(IPath location, IProject project) {
			super(location, project, true);
		}
	}
}
