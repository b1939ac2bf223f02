package org.eclipse.team.internal.ccvs.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ccvs.core.syncinfo.FolderSyncInfo;

/**
 * A folder of a CVS working copy. The member flags come in pairs; where neither flag of a pair is
 * given, both apply.
 * 
 * @see ICVSResource
 */
public interface ICVSFolder extends ICVSResource {

	public static final int FILE_MEMBERS = 1;
	public static final int FOLDER_MEMBERS = 2;
	public static final int IGNORED_MEMBERS = 4;
	public static final int UNMANAGED_MEMBERS = 8;
	public static final int MANAGED_MEMBERS = 16;
	public static final int EXISTING_MEMBERS = 32;
	public static final int PHANTOM_MEMBERS = 64;

	public ICVSResource[] members(int flags) throws CVSException;

	public ICVSResource[] fetchChildren(IProgressMonitor monitor) throws CVSException;

	public ICVSResource getChild(String namedPath) throws CVSException;

	public ICVSFolder getFolder(String name) throws CVSException;

	public ICVSFile getFile(String name) throws CVSException;

	public void mkdir() throws CVSException;

	public void acceptChildren(ICVSResourceVisitor visitor) throws CVSException;

	public FolderSyncInfo getFolderSyncInfo() throws CVSException;

	public void setFolderSyncInfo(FolderSyncInfo folderInfo) throws CVSException;

	public boolean isCVSFolder() throws CVSException;
}
