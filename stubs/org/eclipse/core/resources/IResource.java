/* Stand-in for the host platform: a resource held by the workspace. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IResource {

	public boolean exists();

	public IPath getLocation();

	public IProject getProject();
}
