package org.eclipse.team.internal.ccvs.core.resources;

import org.eclipse.core.resources.IContainer;

/**
 * A CVS folder held by the workspace.
 */
class EclipseFolder extends FileSystemFolder {

	protected EclipseFolder(IContainer container) {
		super(container.getLocation(), null);
	}
}
