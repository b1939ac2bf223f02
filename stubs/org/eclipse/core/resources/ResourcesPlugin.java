/* Stand-in for the host platform: hands out the one workspace. */
package org.eclipse.core.resources;

public class ResourcesPlugin {

	private static final Workspace workspace = new Workspace();

	public static Workspace getWorkspace() {
		return workspace;
	}
}
