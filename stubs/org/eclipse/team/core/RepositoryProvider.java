/* Stand-in for the host platform: the team provider of a project. */
package org.eclipse.team.core;

import org.eclipse.core.resources.IProject;

public class RepositoryProvider {

	private IProject project;

	public IProject getProject() {
		return project;
	}
}
