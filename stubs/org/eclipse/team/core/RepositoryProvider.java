/* Stand-in for the host platform: the team provider of a project, mapped to it by map. */
package org.eclipse.team.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

public class RepositoryProvider {

	private static final Map providers = new HashMap();

	private IProject project;

	public static void map(IProject project, RepositoryProvider provider) {
		provider.project = project;
		providers.put(project, provider);
	}

	public static RepositoryProvider getProvider(IProject project) {
		return (RepositoryProvider) providers.get(project);
	}

	public IProject getProject() {
		return project;
	}
}
