package org.eclipse.team.internal.ccvs.core;

/**
 * A resource in a CVS repository.
 */
public interface ICVSRemoteResource {
}
