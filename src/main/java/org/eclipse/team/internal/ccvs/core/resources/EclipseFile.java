package org.eclipse.team.internal.ccvs.core.resources;

import org.eclipse.core.resources.IFile;

/**
 * A CVS file held by the workspace.
 */
class EclipseFile extends FileSystemFile {

	protected EclipseFile(IFile file) {
		super(file.getLocation(), null);
	}
}
