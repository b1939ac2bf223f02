package org.eclipse.team.internal.ccvs.core.resources;

import java.net.URI;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.CVSMessages;
import org.eclipse.team.internal.ccvs.core.CVSStatus;
import org.eclipse.team.internal.ccvs.core.ICVSFolder;
import org.eclipse.team.internal.ccvs.core.ICVSResource;
import org.eclipse.team.internal.ccvs.core.ICVSRunnable;
import org.eclipse.team.internal.ccvs.core.syncinfo.FolderSyncInfo;
import org.eclipse.team.internal.ccvs.core.syncinfo.ResourceSyncInfo;
import org.eclipse.team.internal.ccvs.core.util.Util;

/**
 * This abstract class contains FileSystemResource functionality
 * common to both FileSystemFile and FileSystemFolder.
 */
abstract class FileSystemResource implements ICVSResource, Comparable {
	
	protected static final String SEPARATOR = "/"; //$NON-NLS-1$
	protected static final String CURRENT_LOCAL_FOLDER = "."; //$NON-NLS-1$

	
	/** 
	 * This resource's location in the local file system.
	 */
	IPath resource;
	/**
	 * A cached resource that does not need to be recalculated.
	 */
	IResource cachedResource = null;
	/**
	 * Kept separate from cachedResource because the lookup may legitimately find nothing. Without
	 * this flag, a failed lookup would be repeated on every call.
	 */
	boolean cachedResourceInitialized = false;
	RepositoryProvider repositoryProvider;
	
	public FileSystemResource(IPath resource, RepositoryProvider repositoryProvider) {
		this.resource = resource;
		this.repositoryProvider = repositoryProvider;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#getRelativePath(org.eclipse.team.internal.ccvs.core.ICVSFolder)
	 */
	public String getRelativePath(ICVSFolder root) throws CVSException {
		try {
			String result = Util.getRelativePath(root.getLocation(), getLocation());
			// An empty relative path means this resource is the root itself, reported as ".".
			if (result.length() != 0) {
				return result;
			}
			return CURRENT_LOCAL_FOLDER;
		} catch (ClassCastException e) {
			// A ClassCastException from the relative-path computation is reported as a
			// CVSException on root.
			IStatus status = new CVSStatus(IStatus.ERROR, 4, CVSMessages.EclipseResource_invalidResourceClass, e, root);
			throw new CVSException(status);
		}
	}

	public boolean exists() {
		return resource.toFile().exists();
	}
	/**
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#getParent()
	 */
	public ICVSFolder getParent() {
		// The root has no parent. Any other parent is always a new FileSystemFolder, never a
		// workspace folder.
		if (resource.isRoot()) return null;
		IPath newResource = resource.removeLastSegments(1);
		return new FileSystemFolder(newResource, repositoryProvider);
	}

	/**
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#getName()
	 */
	public String getName() {
		return resource.lastSegment();
	}

	/**
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#isIgnored()
	 */
	public boolean isIgnored() throws CVSException {
		// The order matters. First, managed resources and the root are never ignored. Next, a
		// "CVS" directory always is. Then an ignored parent makes its children ignored. Finally, a
		// child of a parent whose sync info marks it virtual is ignored.
		if (isManaged() || resource.isRoot()) {
			// A managed resource can't be ignored
			// The root is never ignored
			return false;
		}
		// Check for the CVS directory
		String name = getName();
		if (name.equals("CVS")) return true; //$NON-NLS-1$
		
		ICVSFolder parent = getParent();
		if(parent == null) {
			return false;
		}
		if (parent.isIgnored()) return true;
		FolderSyncInfo info = parent.getFolderSyncInfo();
		if (info == null) return false;
		
		return info.isVirtualDirectory();
	}

	/**
	 * Not supported for file system resources.
	 */
	public void setIgnoredAs(String pattern) throws CVSException {
		// Always fails the assertion.
		Assert.isTrue(false);
	}
	
	/**
	 * Returns true if versioning info is present for this resource.
	 * 
	 * @return boolean
	 */
	public boolean isManaged() throws CVSException {
		return isManaged(getSyncBytes());
	}
	/**
	 * Returns true if versioning info is present for this resource.
	 * 
	 * @return boolean
	 */
	public boolean isManaged(byte[] syncBytes) {
		// Any non-null sync bytes count as managed.
		if (syncBytes != null) {
			return true;
		}
		return false;
	}

	/**
	 * Answers true is this is the same resource as the argument.
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ICVSResource)) {
			return false;
		}
		// Equality compares locations only, so resources of different classes at the same path are
		// equal.
		return getLocation().equals(((ICVSResource) obj).getLocation());
	}

	/**
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#getPath()
	 */
	public String getPath() {
		return resource.toString();
	}
	
	/**
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#getLocation()
	 */
	public IPath getLocation() {
		return resource;
	}

	/**
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#isFolder()
	 */
	public boolean isFolder() {
		return resource.toFile().isDirectory();
	}
	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#getSyncBytes()
	 */
	public byte[] getSyncBytes() throws CVSException {
		return EclipseSynchronizer.getInstance().getSyncBytes(resource);
	}
	/**
	 * Write the resource sync bytes to the synchronizer if the
	 * parent folder is a CVS folder
	 * @param syncBytes
	 */
	public void setSyncBytes(byte[] syncBytes) throws CVSException {
		ICVSFolder parent = getParent();
		// Nothing is written unless the parent holds CVS folder sync info.
		if(parent.isCVSFolder()) {
			IResource workspaceResource = getIResource();
			if (workspaceResource != null) {
				EclipseSynchronizer.getInstance().setSyncBytes(workspaceResource, syncBytes);
			} else {
				EclipseSynchronizer.getInstance().setSyncBytes(resource, syncBytes);
			}
		}
	}
	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#getSyncInfo()
	 */
	public ResourceSyncInfo getSyncInfo() throws CVSException {
		return EclipseSynchronizer.getInstance().getResourceSync(resource);
	}
	
	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		return getPath().hashCode();
	}
	
	public String toString() {
		return getPath();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#unmanage()
	 */
	public void unmanage(IProgressMonitor monitor) throws CVSException {
		EclipseSynchronizer.getInstance().deleteResourceSync(resource);
	}
	
	/**
	 * @see Comparable#compareTo(Object)
	 */
	public int compareTo(Object o) {
		// Ordering is by location string. An argument that is not an ICVSResource throws
		// ClassCastException.
		ICVSResource other = (ICVSResource) o;
		return getLocation().toString().compareTo(other.getLocation().toString());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#getIResource()
	 */
	public IResource getIResource() {
		// The lookup runs once, so later workspace changes are not seen. Only the first file match
		// is checked, then only the first container match, and each must exist to be cached.
		if(!cachedResourceInitialized) {
			cachedResourceInitialized = true;
			URI uri = URIUtil.toURI(resource);
			
			// First see if the resource is a file
			IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(uri);
			if(files.length > 0 && files[0].exists()) {
				cachedResource = files[0];
			} else {
				IContainer[] containers = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocationURI(uri);
				if(containers.length > 0 && containers[0].exists()) {
					cachedResource = containers[0];
				}
			}
		}
		return cachedResource;
	}
	
	/**
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#handleModification()
	 */
	public abstract void handleModification(boolean forAddition) throws CVSException;
	
	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#run(org.eclipse.team.internal.ccvs.core.ICVSRunnable, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(final ICVSRunnable job, IProgressMonitor monitor) throws CVSException {
		final IProject project = repositoryProvider.getProject();
		if (project != null) {
			// IWorkspaceRunnable may throw only CoreException. The job's CVSException is therefore
			// carried out in this array and rethrown unchanged once the workspace run ends.
			final CVSException[] error = new CVSException[1];
			try {
				ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
					public void run(IProgressMonitor monitor) throws CoreException {
						try {
							EclipseSynchronizer.getInstance().run(project, job, monitor);
						} catch (CVSException e) {
							error[0] = e;
						}
					}
				}, null, 0, monitor);
			} catch (CoreException e) {
				throw CVSException.wrapException(e);
			}
			if (error[0] != null) throw error[0];
		} else {
			// No project; just run it.
			job.run(monitor);
		}
	}
	public RepositoryProvider getProvider() {
		return repositoryProvider;
	}
}
