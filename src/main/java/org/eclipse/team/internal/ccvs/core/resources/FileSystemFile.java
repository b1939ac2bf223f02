package org.eclipse.team.internal.ccvs.core.resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.CVSProviderPlugin;
import org.eclipse.team.internal.ccvs.core.CVSTag;
import org.eclipse.team.internal.ccvs.core.CVSTeamProvider;
import org.eclipse.team.internal.ccvs.core.ICVSFile;
import org.eclipse.team.internal.ccvs.core.ICVSFolder;
import org.eclipse.team.internal.ccvs.core.ICVSRemoteFile;
import org.eclipse.team.internal.ccvs.core.ICVSRemoteResource;
import org.eclipse.team.internal.ccvs.core.ICVSResourceVisitor;
import org.eclipse.team.internal.ccvs.core.ICVSRunnable;
import org.eclipse.team.internal.ccvs.core.ILogEntry;
import org.eclipse.team.internal.ccvs.core.syncinfo.BaserevInfo;
import org.eclipse.team.internal.ccvs.core.syncinfo.MutableResourceSyncInfo;
import org.eclipse.team.internal.ccvs.core.syncinfo.NotifyInfo;
import org.eclipse.team.internal.ccvs.core.syncinfo.ResourceSyncInfo;

/**
 * A CVS teamable file that is backed directly by a file in the local file system.
 * 
 * @see EclipseSynchronizer
 */
public class FileSystemFile extends FileSystemResource implements ICVSFile {

	/**
	 * Only the last segment of this path is used, so a ".project" file in any directory matches.
	 */
	private static final IPath PROJECT_META_DATA_PATH = new Path(".project"); //$NON-NLS-1$
	
	/**
	 * Constructor for FileSystemFile
	 */
	protected FileSystemFile(IPath resource, RepositoryProvider repositoryProvider) {
		super(resource, repositoryProvider);
	}

	/**
	 * @see ICVSFile#delete()
	 */
	public void delete() throws CVSException {
		resource.toFile().delete();
	}

	/**
	 * @see ICVSFile#getSize()
	 */
	public long getSize() {
		return getIOFile().length();
	}

	/**
	 * @see ICVSFile#getContents()
	 */
	public InputStream getContents() throws CVSException {
		try {
			// Return the data currently in the file on disk
			return new FileInputStream(resource.toFile());
		} catch (IOException e) {
			throw CVSException.wrapException(e);
		}
	}

	/**
	 * @see ICVSFile#getTimeStamp()
	 */
	public Date getTimeStamp() {
		// A timestamp of -1 maps to the epoch, and other values are cut to whole seconds (1234567
		// ms becomes 1234000 ms). This lets them compare equal to second-precision sync
		// timestamps.
		long timestamp = getFileInfo().getLastModified();
		if (timestamp == -1L)
			return new Date(0);
		// Round the timestamp down to the nearest second
		return new Date(timestamp / 1000 * 1000);
	}

	/**
	 * Never returns null: if the store cannot be resolved, an empty file info is returned in its
	 * place.
	 */
	private IFileInfo getFileInfo() {
		try {
			IFileStore fileStore = EFS.getStore(URIUtil.toURI(resource));
			return fileStore.fetchInfo();
		} catch (CoreException e) {
			return EFS.createFileInfo();
		}
	}

	/**
	 * @see ICVSFile#setTimeStamp(Date)
	 */
	public void setTimeStamp(Date date) throws CVSException {
		long time;
		// A null date means the current time.
		if (date == null) {
			time = System.currentTimeMillis();
		} else {
			time = date.getTime();
		}
		try {
			IFileStore fileStore = EFS.getStore(URIUtil.toURI(resource));
			IFileInfo fileInfo = fileStore.fetchInfo();
			fileInfo.setLastModified(time);
			fileStore.putInfo(fileInfo, EFS.SET_LAST_MODIFIED, null);
		} catch (CoreException e) {
			throw CVSException.wrapException(e);
		}
	}

	/**
	 * @see ICVSFile#isModified(IProgressMonitor)
	 */
	public boolean isModified(IProgressMonitor progress) throws CVSException {
		// A file that exists is modified when it is dirty: its time, not its contents, is compared. A
		// missing file counts as modified only while it still has sync bytes.
		if (! exists()) {
			if (getSyncBytes() != null) {
				return true;
			} else {
				return false;
			}
		}
		return isDirty();
	}

	/**
	 * @see ICVSResource#accept(ICVSResourceVisitor)
	 */
	public void accept(ICVSResourceVisitor visitor) throws CVSException {
		visitor.visitFile(this);
	}

	/**
	 * @see ICVSResource#accept(ICVSResourceVisitor, boolean)
	 */
	public void accept(ICVSResourceVisitor visitor, boolean recurse)
		throws CVSException {
		// A file has no children, so the recurse flag changes nothing.
		visitor.visitFile(this);
	}

	/**
	 * @see ICVSFile#copyTo(String)
	 */
	public void copyTo(String filename) throws CVSException {
		try {
			InputStream in = new FileInputStream(resource.toFile());
			// The copy goes to a sibling in the same directory. An existing target is deleted
			// before it is written.
			File targetFile = resource.removeLastSegments(1).append(filename).toFile();
			if (targetFile.exists()) {
				targetFile.delete();
			}
			try {
				OutputStream out = new FileOutputStream(targetFile);
				try {
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw CVSException.wrapException(e);
		}
	}

	/**
	 * @see ICVSResource#getRemoteLocation(ICVSFolder)
	 */
	public String getRemoteLocation(ICVSFolder stopSearching) throws CVSException {
		// The parent's remote location plus "/" and the file name; the stop folder is passed on to
		// the parent.
		return new StringBuffer()
			.append(getParent().getRemoteLocation(stopSearching))
			.append('/')
			.append(getName())
			.toString();
	}

	/**
	 * @see ICVSFile#setContents(InputStream, int, boolean, IProgressMonitor)
	 */
	public void setContents(InputStream stream, int responseType, boolean keepLocalHistory, IProgressMonitor monitor) throws CVSException {
		try {
			// force project meta files to be written
			if (PROJECT_META_DATA_PATH.lastSegment().equals(resource.lastSegment())) {
				responseType = 1;
			}
			
			// The whole stream is buffered in memory before the file is touched. The stream is
			// read to its end but not closed here.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int nextByte;
			while ((nextByte = stream.read()) != -1) {
				os.write(nextByte);
			}
			// Only response types 1 to 4 write the file; any other type reads the stream and
			// discards it.
			switch(responseType) {
				case 1:
				case 2:
				case 3:
				case 4:
					writefile(os);
					break;
			}
		} catch (IOException e) {
			throw CVSException.wrapException(e);
		}
	}
	
	private void writefile(ByteArrayOutputStream os) throws FileNotFoundException, IOException {
		RandomAccessFile raFile = new RandomAccessFile(getIOFile(), "rw"); //$NON-NLS-1$
		try {
			raFile.write(os.toByteArray());
			// Truncates bytes left over from longer old contents. For example, writing 60 bytes over a
			// 100-byte file leaves a file of 60 bytes.
			raFile.setLength(os.toByteArray().length);
		} finally {
			raFile.close();
		}
	}
	
	public void setReadOnly(boolean readOnly) throws CVSException {
		try {
			IFileStore fileStore = EFS.getStore(URIUtil.toURI(resource));
			if (fileStore != null) {
				IFileInfo fileInfo = fileStore.fetchInfo();
				if (fileInfo != null) {
					fileInfo.setAttribute(EFS.ATTRIBUTE_READ_ONLY, readOnly);
					fileStore.putInfo(fileInfo, EFS.SET_ATTRIBUTES, null);
				}
			}
		} catch (CoreException e) {
			throw CVSException.wrapException(e);
		}
	}
	
	public boolean isReadOnly() throws CVSException {
		// Based on java.io.File.canWrite, so a file that does not exist is also reported as
		// read-only.
		return !getIOFile().canWrite();
	}
	
	public void setExecutable(boolean executable) throws CVSException {
		try {
			IFileStore fileStore = EFS.getStore(URIUtil.toURI(resource));
			if (fileStore != null) {
				IFileInfo fileInfo = fileStore.fetchInfo();
				if (fileInfo != null) {
					fileInfo.setAttribute(EFS.ATTRIBUTE_EXECUTABLE, executable);
					fileStore.putInfo(fileInfo, EFS.SET_ATTRIBUTES, null);
				}
			}
		} catch (CoreException e) {
			throw CVSException.wrapException(e);
		}
	}
	
	public boolean isExecutable() throws CVSException {
		try {
			IFileStore fileStore = EFS.getStore(URIUtil.toURI(resource));
			if (fileStore == null) return false;
			IFileInfo fileInfo = fileStore.fetchInfo();
			if (fileInfo == null) return false;
			return fileInfo.getAttribute(EFS.ATTRIBUTE_EXECUTABLE);
		} catch (CoreException e) {
			throw CVSException.wrapException(e);
		}
	}
	
	private File getIOFile() {
		return resource.toFile();
	}
	
	/**
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#getLogEntries(IProgressMonitor)
	 */
	public ILogEntry[] getLogEntries(IProgressMonitor monitor) throws TeamException {
		// Unmanaged and newly added files have no server history, so an empty array is returned,
		// never null.
		byte[] syncBytes = getSyncBytes();
		if (syncBytes == null || ResourceSyncInfo.isAddition(syncBytes)) {
			return new ILogEntry[0];
		} else {
			ICVSRemoteResource remoteFile = CVSWorkspaceRoot.getRemoteResourceFor(this);
		
			// Get the log entries from the server
			if (remoteFile != null) {
				return ((ICVSRemoteFile)remoteFile).getLogEntries(monitor);
			}
			return new ILogEntry[0];
		}
	}
	
	/**
	 * @see ICVSFile#setNotifyInfo(NotifyInfo)
	 */
	public void setNotifyInfo(NotifyInfo info) throws CVSException {
		// Notify info is stored only for managed files; for other files the call does nothing.
		if (isManaged()) {
			EclipseSynchronizer.getInstance().setNotifyInfo(resource, info);
		}
	}
	
	/**
	 * @see ICVSFile#getNotifyInfo()
	 */
	public NotifyInfo getNotifyInfo() throws CVSException {
		if (isManaged()) {
			return EclipseSynchronizer.getInstance().getNotifyInfo(resource);
		}
		return null;
	}
	
	/**
	 * @see ICVSFile#setBaserevInfo(BaserevInfo)
	 */
	public void setBaserevInfo(BaserevInfo info) throws CVSException {
		if (isManaged()) {
			// A null info removes both the baserev record and the cached base copy of the file.
			if (info == null) {
				EclipseSynchronizer.getInstance().deleteBaserevInfo(resource);
				EclipseSynchronizer.getInstance().deleteFileFromBaseDirectory(resource, null);
			} else {
				EclipseSynchronizer.getInstance().setBaserevInfo(resource, info);
			}
		}
	}
	
	/**
	 * @see ICVSFile#getBaserevInfo()
	 */
	public BaserevInfo getBaserevInfo() throws CVSException {
		if (isManaged()) {
			return EclipseSynchronizer.getInstance().getBaserevInfo(resource);
		}
		return null;
	}
	
	/**
	 * @see ICVSFile#edit(int, boolean, IProgressMonitor)
	 */
	public void edit(final int notifications, boolean notifyForWritable, IProgressMonitor monitor) throws CVSException {
		// Only edit the file if notifyForWritable is true or the file is read-only
		if (notifyForWritable || isReadOnly()) {
			run(new ICVSRunnable() {
				public void run(IProgressMonitor monitor) throws CVSException {
					byte[] syncBytes = getSyncBytes();
					// Unmanaged or newly added files have no revision to take a base from, so the
					// edit is skipped.
					if (syncBytes == null || ResourceSyncInfo.isAddition(syncBytes)) {
						return;
					}
					// Convert the notifications into the internal representation
					char[] internalFormat;
					// The bits are 1 for E, 2 for U and 4 for C. A mask of 0 gives null and 7
					// gives ALL; 5 gives {'E','C'}, always in E, U, C order.
					if (notifications == 0) {
						internalFormat = null;
					} else if (notifications == 7) {
						internalFormat = NotifyInfo.ALL;
					} else {
						List notificationCharacters = new ArrayList();
						if ((notifications & 1) > 0) {
							notificationCharacters.add(new Character('E'));
						}
						if ((notifications & 2) > 0) {
							notificationCharacters.add(new Character('U'));
						}
						if ((notifications & 4) > 0) {
							notificationCharacters.add(new Character('C'));
						}
						internalFormat = new char[notificationCharacters.size()];
						for (int i = 0; i < internalFormat.length; i++) {
							internalFormat[i] = ((Character)notificationCharacters.get(i)).charValue();
						}
					}
					// Record the edit notification
					NotifyInfo notifyInfo = new NotifyInfo(getName(), 'E', new Date(), internalFormat);
					setNotifyInfo(notifyInfo);
					// In an ideal world, the contents of the file would match exactly the file in the cache.
					// However, sometimes we encounter files that are different. To remedy this, we check if
					// the file is modified before we copy it to the cache. If it is not modified, we assume
					// that the file in the cache is ok but we make sure we know what base it was created from.
					if (! isModified(null)) {
						// Create the base directory and copy the file
						EclipseSynchronizer.getInstance().copyFileToBaseDirectory(resource, monitor);
						// Update the base to match the synchronizer
						setBaserevInfo(new BaserevInfo(getName(), ResourceSyncInfo.getRevision(syncBytes)));
					}
					// Make the file writeable (not read-only)
					try {
						// Failing to make the file writable is logged and does not undo the
						// notification already recorded.
						setReadOnly(false);
					} catch (CVSException e) {
						// Log the error and continue (it's not worth aborting the edit for this)
						CVSProviderPlugin.log(e);
					}
				}
			}, monitor);
		}
	}

	/**
	 * @see ICVSFile#unedit(IProgressMonitor)
	 */
	public void unedit(IProgressMonitor monitor) throws CVSException {
		// A read-only file is treated as not being edited, so there is nothing to undo.
		if (isReadOnly()) {
			return;
		}
		run(new ICVSRunnable() {
			public void run(IProgressMonitor monitor) throws CVSException {
				// Set the notification info so the server knows we no longer want to watch the resource
				NotifyInfo info = getNotifyInfo();
				// An edit notification that was never sent is simply dropped rather than followed
				// by an unedit. Otherwise an unedit notification is queued.
				if (info != null && info.getNotificationType() == 'E') {
					info = null;
				} else {
					info = new NotifyInfo(getName(), 'U', new Date(), null);
				}
				setNotifyInfo(info);
				// If the file is modified and a base was kept when it was edited, restore the base
				// from the local cache
				if (isModified(null) && getBaserevInfo() != null) {
					ResourceSyncInfo syncInfo = getSyncInfo();
					BaserevInfo baserevInfo = getBaserevInfo();
					EclipseSynchronizer.getInstance().restoreFileFromBaseDirectory(resource, monitor);
					// Also, match the revision of the base.
					if (! syncInfo.getRevision().equals(baserevInfo.getRevision())) {
						MutableResourceSyncInfo newInfo = syncInfo.cloneMutable();
						newInfo.setRevision(baserevInfo.getRevision());
						// Set the timestamp to match the restored file
						newInfo.setTimeStamp(getTimeStamp());
						// Clear the deletion flag
						newInfo.setDeleted(false);
						setSyncInfo(newInfo, 1);
					}
				} else {
					// Touch the sync info so that the revision is known to be up-to-date
					setSyncBytes(getSyncBytes(), 1);
				}
				// Delete the base from the local cache
				setBaserevInfo(null);
				// Set the file to read-only
				try {
					setReadOnly(true);
				} catch (CVSException e) {
					// Log the error and continue (it's not worth aborting the unedit for this)
					CVSProviderPlugin.log(e);
				}
			}
		}, monitor);
	}
	
	/**
	 * @see ICVSFile#notificationCompleted()
	 */
	public void notificationCompleted() throws CVSException {
		EclipseSynchronizer.getInstance().deleteNotifyInfo(resource);
	}
	
	/**
	 * @see ICVSFile#getPendingNotification()
	 */
	public NotifyInfo getPendingNotification() throws CVSException {
		return getNotifyInfo();
	}
	
	/**
	 * @see ICVSFile#checkedIn(String, boolean)
	 */
	public void checkedIn(String entryLine, boolean commit) throws CVSException {
		ResourceSyncInfo oldInfo = getSyncInfo();
		ResourceSyncInfo newInfo = null;
		// 1 is the default state; 2 is used only when the entry line creates sync info where there
		// was none.
		int modificationState = 1;
		if (entryLine == null) {
			// With no entry line and no sync info there is nothing to update, and the cached base
			// is left as it is.
			if (oldInfo == null) return;
			// Don't remove information about an added file
			if (! oldInfo.isAdded()) {
				MutableResourceSyncInfo mutable = oldInfo.cloneMutable();
				mutable.setTimeStamp(getTimeStamp(), true);
				newInfo = mutable;
			}
		} else if (oldInfo == null) {
			// There was no previous sync info, so use the entry line as is
			newInfo = new ResourceSyncInfo(entryLine, null);
			modificationState = 2;
		} else {
			// On commit, set the timestamp to match the file on disk
			Date timeStamp;
			if (commit) {
				timeStamp = getTimeStamp();
			} else {
				// Otherwise, use the previous timestamp if there was one
				timeStamp = oldInfo.getTimeStamp();
				if (timeStamp == null) {
					timeStamp = getTimeStamp();
				} else {
					// Update the timestamp of the file to match the previous timestamp
					setTimeStamp(timeStamp);
					timeStamp = getTimeStamp();
				}
			}
			newInfo = new ResourceSyncInfo(entryLine, timeStamp);
		}
		if (newInfo != null) {
			// For BASE tags, keep the tag of the old entry line
			CVSTag tag = newInfo.getTag();
			// A BASE tag in the new entry line is replaced by the tag of the previous entry.
			if (tag != null && CVSEntryLineTag.BASE.getName().equals(tag.getName())) {
				newInfo = newInfo.cloneMutable();
				((MutableResourceSyncInfo)newInfo).setTag(oldInfo.getTag());
			}
			// If the newInfo is non-null, set it to the new sync info
			setSyncInfo(newInfo, modificationState);
		}
		// After any check-in that gets this far, edits are relative to the new revision, so the
		// old cached base no longer applies.
		clearCachedBase();
	}

	private void clearCachedBase() throws CVSException {
		// If a base exists in the local cache, delete it since edits are now
		// relative to a new version of the file.
		BaserevInfo base = getBaserevInfo();
		if (base != null) {
			setBaserevInfo(null);
			try {
				setReadOnly(true);
			} catch (CVSException e) {
				// Log the error and continue (it's not worth aborting the edit for this)
				CVSProviderPlugin.log(e);
			}
		} else {
			// Without a base, still make the file read-only when watch-edit is enabled
			if (repositoryProvider != null && ((CVSTeamProvider)repositoryProvider).isWatchEditEnabled()) {
				// Set the file to read-only
				try {
					setReadOnly(true);
				} catch (CVSException e) {
					// Log the error and continue (it's not worth aborting the edit for this)
					CVSProviderPlugin.log(e);
				}
			}
		}
	}
	
	/**
	 * @see org.eclipse.team.internal.ccvs.core.ICVSResource#unmanage(IProgressMonitor)
	 */
	public void unmanage(IProgressMonitor monitor) throws CVSException {
		run(new ICVSRunnable() {
			public void run(IProgressMonitor monitor) throws CVSException {
				// First remove the cached base, which is found only while the file is managed
				clearCachedBase();
				// Now do as we normally would
				FileSystemFile.super.unmanage(monitor);
			}
		}, monitor);
	}

	/**
	 * @see ICVSFile#isEdited()
	 */
	public boolean isEdited() throws CVSException {
		return EclipseSynchronizer.getInstance().isEdited(resource);
	}

	public void setSyncInfo(ResourceSyncInfo info, int modificationState)
		throws CVSException {
		setSyncBytes(info.getBytes(), info, modificationState);
	}

	public boolean isFolder() {
		return false;
	}

	public void setSyncBytes(byte[] syncBytes, int modificationState)
		throws CVSException {
		setSyncBytes(syncBytes, null /*no sync info*/, modificationState);
	}

	/**
	 * Only the bytes are stored; info and modificationState are ignored. Null bytes fail the
	 * assertion.
	 */
	private void setSyncBytes(byte[] syncBytes, ResourceSyncInfo info, int modificationState) throws CVSException {
		Assert.isNotNull(syncBytes);
		setSyncBytes(syncBytes);
	}

	public void handleModification(boolean forAddition) throws CVSException {
	}

	/**
	 * @see ICVSResource#getRepositoryRelativePath()
	 */
	public String getRepositoryRelativePath() throws CVSException {
		if (!isManaged()) {
			return null;
		}
		String parentPath = getParent().getRepositoryRelativePath();
		// A parent without a repository path makes this path null as well.
		if (parentPath==null) return null;
		return new StringBuffer().append(parentPath).append('/').append(getName()).toString();
	}

	protected boolean isDirty() throws CVSException {
		byte[] syncBytes = getSyncBytes();
		boolean dirty;
		// An unmanaged file is dirty whenever it exists. A managed file is compared by timestamp
		// at one-second precision: 10:00:05.700 on disk matches a sync timestamp of 10:00:05.
		if (syncBytes == null) {
			dirty = exists();
		} else if (ResourceSyncInfo.isAddition(syncBytes) ||
				ResourceSyncInfo.isMerge(syncBytes) ||
				!exists()) {
			// An addition or merge is a phantom, and we can't determine if its dirty anyway,
			// so don't ask just assert that it is
			dirty = true;
		} else {
			ResourceSyncInfo info = new ResourceSyncInfo(syncBytes);
			// The file is dirty if the file timestamp doesn't match the sync info timestamp
			dirty = !getTimeStamp().equals(info.getTimeStamp());
		}
		return dirty;
	}
}
