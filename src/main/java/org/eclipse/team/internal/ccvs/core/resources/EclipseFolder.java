package org.eclipse.team.internal.ccvs.core.resources;

import org.eclipse.core.resources.IContainer;
import org.eclipse.team.core.RepositoryProvider;

/**
 * A CVS folder held by the workspace: the file-system folder at the container's location, with the
 * provider of its project, whose getIResource() answers the container.
 * 
 * @see FileSystemFolder#getFolder(String)
 */
class EclipseFolder extends FileSystemFolder {

	protected EclipseFolder(IContainer container) {
		super(container.getLocation(), RepositoryProvider.getProvider(container.getProject()));
		cachedResource = container;
		cachedResourceInitialized = true;
	}
}
