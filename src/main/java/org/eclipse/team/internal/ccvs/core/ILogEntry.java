package org.eclipse.team.internal.ccvs.core;

/**
 * One revision of a remote file's history.
 * 
 * @see ICVSRemoteFile#getLogEntries(org.eclipse.core.runtime.IProgressMonitor)
 */
public interface ILogEntry {
}
