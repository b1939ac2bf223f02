package org.eclipse.team.internal.ccvs.core.resources;

import org.eclipse.core.resources.IFile;
import org.eclipse.team.core.RepositoryProvider;

/**
 * A CVS file held by the workspace: the file-system file at the file's location, with the provider
 * of its project, whose getIResource() answers the file.
 * 
 * @see FileSystemFolder#getFile(String)
 */
class EclipseFile extends FileSystemFile {

	protected EclipseFile(IFile file) {
		super(file.getLocation(), RepositoryProvider.getProvider(file.getProject()));
		cachedResource = file;
		cachedResourceInitialized = true;
	}
}
