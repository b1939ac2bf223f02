/* Stand-in for the host platform: a project of the workspace. */
package org.eclipse.core.resources;

public interface IProject extends IContainer {
}
