/*
 * Declares what a working-copy file adds to a resource: its contents, size and timestamp, its
 * read-only and executable flags, its entry as parsed info or raw bytes, its revision history, and
 * the edit state kept as notify and baserev records.
 */
package org.eclipse.team.internal.ccvs.core;

import java.io.InputStream;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.internal.ccvs.core.syncinfo.BaserevInfo;
import org.eclipse.team.internal.ccvs.core.syncinfo.NotifyInfo;
import org.eclipse.team.internal.ccvs.core.syncinfo.ResourceSyncInfo;

/**
 * A file of a CVS working copy.
 * 
 * @see ICVSResource
 */
public interface ICVSFile extends ICVSResource {

	public long getSize();

	public InputStream getContents() throws CVSException;

	public void setContents(InputStream stream, int responseType, boolean keepLocalHistory, IProgressMonitor monitor) throws CVSException;

	public void copyTo(String filename) throws CVSException;

	public Date getTimeStamp();

	public void setTimeStamp(Date date) throws CVSException;

	public boolean isReadOnly() throws CVSException;

	public void setReadOnly(boolean readOnly) throws CVSException;

	public boolean isExecutable() throws CVSException;

	public void setExecutable(boolean executable) throws CVSException;

	/**
	 * Sets the same entry as setSyncBytes below, given here as a parsed ResourceSyncInfo; both
	 * forms also take a modification state.
	 */
	public void setSyncInfo(ResourceSyncInfo info, int modificationState) throws CVSException;

	public void setSyncBytes(byte[] syncBytes, int modificationState) throws CVSException;

	public void checkedIn(String entryLine, boolean commit) throws CVSException;

	/**
	 * This is declared to throw TeamException, which is wider than CVSException, so callers must
	 * catch the wider type.
	 */
	public ILogEntry[] getLogEntries(IProgressMonitor monitor) throws TeamException;

	public NotifyInfo getNotifyInfo() throws CVSException;

	public void setNotifyInfo(NotifyInfo info) throws CVSException;

	/**
	 * A BaserevInfo holds the file's name and the revision of the base copy that is kept while the
	 * file is edited.
	 */
	public BaserevInfo getBaserevInfo() throws CVSException;

	public void setBaserevInfo(BaserevInfo info) throws CVSException;

	/**
	 * notifications and notifyForWritable are passed in by the caller; unedit takes only a
	 * monitor.
	 */
	public void edit(int notifications, boolean notifyForWritable, IProgressMonitor monitor) throws CVSException;

	public void unedit(IProgressMonitor monitor) throws CVSException;

	public boolean isEdited() throws CVSException;

	public NotifyInfo getPendingNotification() throws CVSException;

	public void notificationCompleted() throws CVSException;
}
