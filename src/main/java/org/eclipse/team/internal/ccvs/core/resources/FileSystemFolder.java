/*
 * Represents a CVS folder by its local file-system path, for folders that may lie outside the
 * workspace. Children are listed from disk and filtered by flag bits. Named children resolve to
 * EclipseFolder or EclipseFile when the workspace maps the path into the provider's project, and
 * otherwise to file-system resources. Folder and resource sync state is read through
 * EclipseSynchronizer keyed by this path. Writes go through run(), so with a project they execute
 * inside a workspace operation.
 */
package org.eclipse.team.internal.ccvs.core.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.NLS;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.CVSMessages;
import org.eclipse.team.internal.ccvs.core.ICVSFile;
import org.eclipse.team.internal.ccvs.core.ICVSFolder;
import org.eclipse.team.internal.ccvs.core.ICVSResource;
import org.eclipse.team.internal.ccvs.core.ICVSResourceVisitor;
import org.eclipse.team.internal.ccvs.core.ICVSRunnable;
import org.eclipse.team.internal.ccvs.core.Policy;
import org.eclipse.team.internal.ccvs.core.syncinfo.FolderSyncInfo;
import org.eclipse.team.internal.ccvs.core.syncinfo.ResourceSyncInfo;
import org.eclipse.team.internal.ccvs.core.util.Util;

class FileSystemFolder extends FileSystemResource implements ICVSFolder {

	protected FileSystemFolder(IPath resource, RepositoryProvider repositoryProvider) {
		super(resource, repositoryProvider);
	}

	public ICVSResource[] members(int flags) throws CVSException {
		List result = new ArrayList();
		// listFiles returns null both for a missing path and for a path that is not a readable
		// directory.
		File[] resources = resource.toFile().listFiles();
		// A folder that does not exist on disk has no members
		if (resources == null) {
			return new ICVSResource[0];
		}

		// Each pair of opposite flags defaults to both sides when neither is set. For example,
		// flags = FILE_MEMBERS gives includeFiles true and includeFolders false, while flags = 0
		// gives files and folders, managed and unmanaged, existing and phantom. Ignored members
		// appear only when IGNORED_MEMBERS is passed explicitly.
		boolean includeFiles = (flags & FILE_MEMBERS) != 0 || ((flags & (FILE_MEMBERS | FOLDER_MEMBERS)) == 0);
		boolean includeFolders = (flags & FOLDER_MEMBERS) != 0 || ((flags & (FILE_MEMBERS | FOLDER_MEMBERS)) == 0);
		boolean includeManaged = (flags & MANAGED_MEMBERS) != 0 || ((flags & (MANAGED_MEMBERS | UNMANAGED_MEMBERS | IGNORED_MEMBERS)) == 0);
		boolean includeUnmanaged = (flags & UNMANAGED_MEMBERS) != 0 || ((flags & (MANAGED_MEMBERS | UNMANAGED_MEMBERS | IGNORED_MEMBERS)) == 0);
		boolean includeIgnored = (flags & IGNORED_MEMBERS) != 0;
		boolean includeExisting = (flags & EXISTING_MEMBERS) != 0 || ((flags & (EXISTING_MEMBERS | PHANTOM_MEMBERS)) == 0);
		boolean includePhantoms = (flags & PHANTOM_MEMBERS) != 0 || ((flags & (EXISTING_MEMBERS | PHANTOM_MEMBERS)) == 0);

		for (int i = 0; i < resources.length; i++) {
			File resource = resources[i];
			
			// If it's not a file (include files AND it's a file) and not
			// a folder (not include folders OR not a folder) then continue.
			if (! ((includeFiles && resource.isFile()) || (includeFolders && resource.isDirectory()))) {
				continue;
			}

			boolean exists = resource.exists();
			if (! ((includeExisting && exists) || (includePhantoms && (! exists)))) {
				continue;
			}
		
			// Every surviving entry is wrapped from its absolute path before the sync-state tests
			// below run on it.
			ICVSResource cvsResource = CVSFileSystemRoot.getCVSResourceFor(new Path(resource.getAbsolutePath()), repositoryProvider);
		
			boolean includeResource = false;
			// When all three sync categories are wanted, the isManaged and isIgnored lookups are
			// skipped entirely.
			if (includeManaged && includeUnmanaged && includeIgnored) {
				includeResource = true;
			} else {
				boolean isManaged = cvsResource.isManaged();
				if (isManaged && includeManaged) {
					includeResource = true;
				} else {
					// A missing entry passes only as managed; unmanaged or ignored entries must
					// exist on disk.
					if (exists) {
						boolean isIgnored = cvsResource.isIgnored();
						if (isIgnored && includeIgnored) {
							includeResource = true;
						} else if ((! isManaged) && (! isIgnored) && includeUnmanaged) {
							includeResource = true;
						}
					}
				}
			}
			if (includeResource) {
				result.add(cvsResource);
			}
		}
		return (ICVSResource[])result.toArray(new ICVSResource[result.size()]);
	}
	
	public boolean isManaged() throws CVSException {
		// A folder with no resource sync bytes still counts as managed when its own folder sync
		// names a repository equal to its last path segment. For example, a folder "mod" with
		// repository "mod" is managed, but one with "top/mod" is not.
		boolean result = super.isManaged();
		if (!result) {
			FolderSyncInfo info = getFolderSyncInfo();
			if (info != null) {
				result = info.getRepository().equals(resource.lastSegment());
			}
		}
		return result;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSFolder#getFolder(java.lang.String)
	 */
	public ICVSFolder getFolder(String name) throws CVSException {
		// Both "." and "./" denote this folder itself.
		if(CURRENT_LOCAL_FOLDER.equals(name) || "./".equals(name)) return this;  //$NON-NLS-1$
		IPath folderLocation = resource.append(name);
		IProject project = repositoryProvider.getProject();
		if (project != null) {
			// Only a mapped container in the provider's project is used, and the first match wins.
			// Unlike getFile, existence in the workspace is not checked here.
			IContainer[] folders = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocationURI(URIUtil.toURI(folderLocation));
			if (folders.length > 0) {
				for (int i = 0; i < folders.length; i++) {
					if (folders[i].getProject().equals(project)) {
						return new EclipseFolder(folders[i]);
					}
				}
			}
		}
		// With no project, or no match in it, the result is a plain file-system folder, whether or
		// not the path exists.
		return new FileSystemFolder(folderLocation, repositoryProvider);
	}

	public ICVSFile getFile(String name) throws CVSException {
		IPath fileLocation = resource.append(name);
		IProject project = repositoryProvider.getProject();
		if (project != null) {
			IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(URIUtil.toURI(fileLocation));
			if (files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					// A workspace file must both exist and belong to the provider's project to be
					// chosen.
					if (files[i].exists() && files[i].getProject().equals(project)) {
						return new EclipseFile(files[i]);
					}
				}
			}
		} 
		return new FileSystemFile(fileLocation, repositoryProvider);
	}

	public void mkdir() throws CVSException {
		// File.mkdir creates only the last segment, so the parent directory must already exist.
		resource.toFile().mkdir();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#isFolder()
	 */
	public boolean isFolder() {
		// Unlike the base class, this reports a folder even when nothing is on disk at the path.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#acceptChildren(org.eclipse.team.internal.ccvs.core.ICVSResourceVisitor)
	 */
	public void acceptChildren(ICVSResourceVisitor visitor) throws CVSException {
		// visit files
		ICVSResource[] subFiles = members(FILE_MEMBERS);
		// Files are visited before folders, and both listings use the default filters, so ignored
		// children are not visited.
		for (int i = 0; i < subFiles.length; i++) {
			subFiles[i].accept(visitor);
		}
		// visit folders
		ICVSResource[] subFolders = members(FOLDER_MEMBERS);
		for (int i = 0; i < subFolders.length; i++) {
			subFolders[i].accept(visitor);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#accept(org.eclipse.team.internal.ccvs.core.ICVSResourceVisitor)
	 */
	public void accept(ICVSResourceVisitor visitor) throws CVSException {
		// Only the folder itself is visited; children are not listed here.
		visitor.visitFolder(this);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#accept(org.eclipse.team.internal.ccvs.core.ICVSResourceVisitor, boolean)
	 */
	public void accept(ICVSResourceVisitor visitor, boolean recurse) throws CVSException {
		visitor.visitFolder(this);
		ICVSResource[] resources;
		if (recurse) {
			// A recursive walk lists every member, including ignored and phantom ones. A shallow
			// walk lists only files, and those with the default filters.
			resources = this.members(FILE_MEMBERS | FOLDER_MEMBERS | EXISTING_MEMBERS | PHANTOM_MEMBERS | UNMANAGED_MEMBERS | MANAGED_MEMBERS | IGNORED_MEMBERS);
		} else {
			resources = this.members(FILE_MEMBERS);
		}
		for (int i = 0; i < resources.length; i++) {
			// The recurse flag is passed down, so subfolders repeat this same selection.
			resources[i].accept(visitor, recurse);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSFolder#getRemoteLocation(org.eclipse.team.internal.ccvs.core.ICVSFolder)
	 */
	public String getRemoteLocation(ICVSFolder stopSearching) throws CVSException {
		// Location is taken from this folder's own sync info when present. Otherwise it is the
		// parent's location plus "/" and this folder's name. For example, a parent at "/repo/mod"
		// gives "/repo/mod/src" for child "src". The climb stops at the file-system root or at
		// stopSearching, returning null.
		if (getFolderSyncInfo() != null) {
			return getFolderSyncInfo().getRemoteLocation();
		}
		ICVSFolder parent = getParent();
		if (parent != null && ! this.equals(stopSearching)) {
			String parentLocation = parent.getRemoteLocation(stopSearching); 
			if (parentLocation != null) {
				return parentLocation + "/" + getName();  //$NON-NLS-1$
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSFolder#getFolderSyncInfo()
	 */
	public FolderSyncInfo getFolderSyncInfo() throws CVSException {
		return EclipseSynchronizer.getInstance().getFolderSync(resource);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSFolder#setFolderSyncInfo(org.eclipse.team.internal.ccvs.core.syncinfo.FolderSyncInfo)
	 */
	public void setFolderSyncInfo(final FolderSyncInfo folderInfo) throws CVSException {
		// The file-system root never receives folder sync info.
		if (resource.isRoot()) {
			return;
		}
		run(new ICVSRunnable() {
			public void run(IProgressMonitor monitor) throws CVSException {
				EclipseSynchronizer synchronizer = EclipseSynchronizer.getInstance();
				// State is keyed by the workspace container when the path maps to one, and by the
				// raw path otherwise.
				IResource workspaceResource = getIResource();
				if (workspaceResource != null) {
					synchronizer.setFolderSync((IContainer)workspaceResource, folderInfo);
				} else {
					synchronizer.setFolderSync(resource, folderInfo);
				}
				// Record resource sync info for the folder itself if it is missing or different
				byte[] newSyncBytes = new ResourceSyncInfo(getName()).getBytes();
				byte[] oldSyncBytes = getSyncBytes();
				if (oldSyncBytes == null || !Util.equals(newSyncBytes, oldSyncBytes)) {
					setSyncBytes(newSyncBytes);
				}
			}
		}, null);
	}

	/**
	 * @see org.eclipse.team.internal.ccvs.core.ICVSFolder#isCVSFolder()
	 */
	public boolean isCVSFolder() throws CVSException {
		return EclipseSynchronizer.getInstance().getFolderSync(resource) != null;
	}

	/**
	 * @see org.eclipse.team.internal.ccvs.core.ICVSFolder#unmanage(IProgressMonitor)
	 */
	public void unmanage(IProgressMonitor monitor) throws CVSException {
		// Of the 100 units, 99 go to clearing read-only flags below this folder and 1 to deleting
		// this folder's own resource sync. The whole task takes 99 units of the caller's monitor.
		run(new ICVSRunnable() {
			public void run(IProgressMonitor monitor) throws CVSException {
				monitor = Policy.monitorFor(monitor);
				monitor.beginTask(null,100);	
				recursiveUnmanage(resource.toFile(), Policy.subMonitorFor(monitor, 99));
				FileSystemFolder.super.unmanage(Policy.subMonitorFor(monitor, 1));
				monitor.done();
			}
		}, Policy.subMonitorFor(monitor, 99));
	}

	/*
	 * Clear the read-only flag of all files below the given container	
	 */
	static void recursiveUnmanage(File container, IProgressMonitor monitor) throws CVSException {
		try {
			monitor.beginTask(null, 10);
			monitor.subTask(NLS.bind(CVSMessages.EclipseFolder_0, new String[] { container.getAbsolutePath() })); 
			// Each listed member consumes one of the 10 units; nested calls reuse the same
			// monitor.
			File[] members = container.listFiles();
			// A broken link or an unreadable folder has no listing and nothing to clear.
			for (int i = 0; members != null && i < members.length; i++) {
				monitor.worked(1);
				File resource = members[i];
				if (resource.isFile()) {
					// Only read-only files are touched. Their attribute is cleared through EFS,
					// and failures surface as CVSException.
					if(!resource.canWrite()) {
						// Unmanaged files should not be read-only
						try {
							IFileStore fileStore = EFS.getStore(resource.toURI());
							if(fileStore != null) {
								IFileInfo fileInfo = fileStore.fetchInfo();
								if(fileInfo != null) {
									fileInfo.setAttribute(EFS.ATTRIBUTE_READ_ONLY, false);
									fileStore.putInfo(fileInfo, EFS.SET_ATTRIBUTES, null);
								}
							}
						} catch(CoreException e) {
							throw CVSException.wrapException(e);
						}
					}
				} else {
					// recursive visit
					recursiveUnmanage(resource, monitor);
				}
			}
		} finally {
			// The monitor is closed even when a nested call or the attribute update throws.
			monitor.done();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#isIgnored()
	 */
	public boolean isIgnored() throws CVSException {
		// A folder with folder sync info is never ignored. Other folders follow the base rules:
		// named "CVS", under an ignored parent, or under a parent whose sync marks a virtual
		// directory.
		if (isCVSFolder()) {
			return false;
		}
		return super.isIgnored();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSFolder#getChild(java.lang.String)
	 */
	public ICVSResource getChild(String namedPath) throws CVSException {
		// "." is this folder. An existing regular file goes through getFile, so it can resolve to
		// a workspace file. Anything else, including a missing path, becomes a file-system folder.
		if (namedPath.equals(".")) return this; //$NON-NLS-1$
		IPath newPath = resource.append(namedPath);
		if(newPath.toFile().isFile()) 
				return getFile(namedPath);
		return new FileSystemFolder(newPath, repositoryProvider);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSFolder#fetchChildren(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public ICVSResource[] fetchChildren(IProgressMonitor monitor) throws CVSException {
		// The default sync filters apply, so ignored children are left out.
		return members(FILE_MEMBERS | FOLDER_MEMBERS);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#delete()
	 */
	public void delete() throws CVSException {
		if (!exists()) return;
		// File.delete removes a directory only when it is empty.
		resource.toFile().delete();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#isModified()
	 */
	public boolean isModified(IProgressMonitor monitor) throws CVSException {
		// Folders have no content, so they are never reported as modified
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#handleModification()
	 */
	public void handleModification(boolean forAddition) throws CVSException {
		// If the folder is ignored ignore modification
		if (isIgnored()) return;
		// When a folder without folder sync info is marked for adding, set its dirty indicator.
		if (forAddition) {
			// Only a folder not yet carrying folder sync info is flagged dirty when it is marked
			// for addition.
			FolderSyncInfo info = getFolderSyncInfo();
			if (info == null) {
				EclipseSynchronizer.getInstance().setDirtyIndicator(getIResource(), true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#getRepositoryRelativePath()
	 */
	public String getRepositoryRelativePath() throws CVSException {
		FolderSyncInfo info = getFolderSyncInfo();
		// A folder without folder sync info has no repository-relative path.
		if (info == null) return null;
		return info.getRepository();
	}
}
