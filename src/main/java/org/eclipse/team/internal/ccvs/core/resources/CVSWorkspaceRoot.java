package org.eclipse.team.internal.ccvs.core.resources;

import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.ICVSRemoteResource;
import org.eclipse.team.internal.ccvs.core.ICVSResource;
import org.eclipse.team.internal.ccvs.core.syncinfo.FolderSyncInfo;
import org.eclipse.team.internal.ccvs.core.syncinfo.ResourceSyncInfo;

/**
 * Finds the repository resources of working-copy resources.
 */
public class CVSWorkspaceRoot {

	/**
	 * Answers the repository file of a managed file in a CVS folder: the root of the parent's
	 * folder sync, the path of its repository and the file's name, and the entry's revision. Answers
	 * null for anything else.
	 */
	public static ICVSRemoteResource getRemoteResourceFor(ICVSResource resource) throws CVSException {
		if (resource.isFolder()) return null;
		ResourceSyncInfo info = resource.getSyncInfo();
		FolderSyncInfo folderInfo = resource.getParent().getFolderSyncInfo();
		if (info == null || folderInfo == null) return null;
		return new RemoteFile(folderInfo.getRoot(), folderInfo.getRepository() + "/" + resource.getName(), info.getRevision()); //$NON-NLS-1$
	}
}
