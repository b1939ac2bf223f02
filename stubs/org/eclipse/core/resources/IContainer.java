/* Stand-in for the host platform: a workspace resource that holds others. */
package org.eclipse.core.resources;

public interface IContainer extends IResource {
}
