package org.eclipse.team.internal.ccvs.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.core.TeamException;

/**
 * A file in a CVS repository.
 * 
 * @see ICVSRemoteResource
 */
public interface ICVSRemoteFile extends ICVSRemoteResource {

	public ILogEntry[] getLogEntries(IProgressMonitor monitor) throws TeamException;
}
