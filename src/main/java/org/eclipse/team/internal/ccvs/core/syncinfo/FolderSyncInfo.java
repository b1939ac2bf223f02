package org.eclipse.team.internal.ccvs.core.syncinfo;

import org.eclipse.team.internal.ccvs.core.CVSTag;

/**
 * A folder's CVS/Root, CVS/Repository, CVS/Tag and CVS/Entries.Static.
 */
public class FolderSyncInfo {

	/**
	 * The repository of a folder that the server made only to hold others.
	 */
	private static final String VIRTUAL_DIRECTORY = "CVSROOT/Emptydir"; //$NON-NLS-1$

	private final String repository;
	private final String root;
	private final CVSTag tag;
	private final boolean isStatic;

	public FolderSyncInfo(String repository, String root, CVSTag tag, boolean isStatic) {
		this.repository = repository;
		this.root = root;
		this.tag = tag;
		this.isStatic = isStatic;
	}

	public String getRepository() {
		return repository;
	}

	public String getRoot() {
		return root;
	}

	public CVSTag getTag() {
		return tag;
	}

	public boolean getIsStatic() {
		return isStatic;
	}

	/**
	 * Answers the path part of the root, from its first "/", then "/" and the repository. For
	 * example, root ":pserver:user@host:/repo" and repository "proj" give "/repo/proj".
	 */
	public String getRemoteLocation() {
		return root.substring(root.indexOf('/')) + "/" + repository; //$NON-NLS-1$
	}

	public boolean isVirtualDirectory() {
		return repository.equals(VIRTUAL_DIRECTORY);
	}
}
