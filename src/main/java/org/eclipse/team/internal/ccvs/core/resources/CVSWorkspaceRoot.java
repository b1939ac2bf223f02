package org.eclipse.team.internal.ccvs.core.resources;

import org.eclipse.team.internal.ccvs.core.ICVSRemoteResource;
import org.eclipse.team.internal.ccvs.core.ICVSResource;

/**
 * Finds the repository resources of working-copy resources.
 */
public class CVSWorkspaceRoot {

	public static ICVSRemoteResource getRemoteResourceFor(ICVSResource resource) {
		return null;
	}
}
