/* Stand-in for the host platform: a file held by the workspace. */
package org.eclipse.core.resources;

public interface IFile extends IResource {
}
