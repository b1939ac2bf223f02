/*
 * Declares what working-copy files and folders share: name, path and location, managed and ignored
 * state, the entry as bytes or parsed info, repository paths, visiting, and running a job against
 * the resource.
 */
package org.eclipse.team.internal.ccvs.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ccvs.core.syncinfo.ResourceSyncInfo;

/**
 * A file or folder of a CVS working copy.
 * 
 * @see ICVSFile
 * @see ICVSFolder
 */
public interface ICVSResource {

	public String getName();

	public String getPath();

	public IPath getLocation();

	/**
	 * ListWorkingCopy passes the folder its walk started from, so each printed path is relative to
	 * that folder.
	 */
	public String getRelativePath(ICVSFolder root) throws CVSException;

	public ICVSFolder getParent();

	public boolean exists();

	public boolean isFolder();

	public boolean isManaged() throws CVSException;

	public boolean isIgnored() throws CVSException;

	public void setIgnoredAs(String pattern) throws CVSException;

	public boolean isModified(IProgressMonitor monitor) throws CVSException;

	public void delete() throws CVSException;

	public byte[] getSyncBytes() throws CVSException;

	public void setSyncBytes(byte[] syncBytes) throws CVSException;

	/**
	 * ListWorkingCopy reads the revision from this only after isManaged answers true.
	 */
	public ResourceSyncInfo getSyncInfo() throws CVSException;

	public void unmanage(IProgressMonitor monitor) throws CVSException;

	public String getRemoteLocation(ICVSFolder stopSearching) throws CVSException;

	public String getRepositoryRelativePath() throws CVSException;

	public void accept(ICVSResourceVisitor visitor) throws CVSException;

	/**
	 * ListWorkingCopy passes true here to print every member below its starting folder.
	 */
	public void accept(ICVSResourceVisitor visitor, boolean recurse) throws CVSException;

	public IResource getIResource();

	public void handleModification(boolean forAddition) throws CVSException;

	public void run(ICVSRunnable job, IProgressMonitor monitor) throws CVSException;
}
