package org.eclipse.team.internal.ccvs.core;

import java.util.Date;

/**
 * One revision of a remote file's history.
 * 
 * @see ICVSRemoteFile#getLogEntries(org.eclipse.core.runtime.IProgressMonitor)
 */
public interface ILogEntry {

	public String getRevision();

	public String getAuthor();

	public Date getDate();

	public String getComment();
}
