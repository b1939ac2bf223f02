package org.eclipse.team.internal.ccvs.core.syncinfo;

import java.util.Date;

import org.eclipse.team.internal.ccvs.core.CVSTag;
import org.eclipse.team.internal.ccvs.core.resources.CVSEntryLineTag;
import org.eclipse.team.internal.ccvs.core.util.Util;

/**
 * A resource's line in its folder's CVS/Entries: "/name/revision/timestamp/options/tagdate" for a
 * file and "D/name////" for a folder. Revision "0" is an addition and a "-" before the revision a
 * removal; a timestamp that starts with "Result of merge" marks a merge.
 * 
 * @see MutableResourceSyncInfo
 */
public class ResourceSyncInfo {

	private static final String SEPARATOR = "/"; //$NON-NLS-1$
	private static final String DIRECTORY_PREFIX = "D"; //$NON-NLS-1$
	private static final String DELETED_PREFIX = "-"; //$NON-NLS-1$
	private static final String ADDED_REVISION = "0"; //$NON-NLS-1$
	static final String MERGE = "Result of merge"; //$NON-NLS-1$

	protected boolean isDirectory;
	protected String name;
	protected String revision;
	protected boolean isDeleted;
	/**
	 * The timestamp field as it stands in the line, so that a merge mark is kept.
	 */
	protected String timeStamp;
	protected String keywordMode;
	/**
	 * The tag field as it stands in the line, "" for none.
	 */
	protected String tag;

	public ResourceSyncInfo(byte[] syncBytes) {
		this(new String(syncBytes), null);
	}

	/**
	 * A null timestamp keeps the one of the entry line.
	 */
	public ResourceSyncInfo(String entryLine, Date timestamp) {
		String[] fields = entryLine.split(SEPARATOR, -1);
		isDirectory = fields[0].equals(DIRECTORY_PREFIX);
		name = fields[1];
		isDeleted = fields[2].startsWith(DELETED_PREFIX);
		revision = isDeleted ? fields[2].substring(1) : fields[2];
		timeStamp = timestamp == null ? fields[3] : Util.formatDate(timestamp);
		keywordMode = fields[4];
		tag = fields[5];
	}

	/**
	 * The entry of a folder.
	 */
	public ResourceSyncInfo(String folderName) {
		this(DIRECTORY_PREFIX + SEPARATOR + folderName + "////", null); //$NON-NLS-1$
	}

	public byte[] getBytes() {
		StringBuffer result = new StringBuffer();
		if (isDirectory) result.append(DIRECTORY_PREFIX);
		result.append(SEPARATOR).append(name).append(SEPARATOR);
		if (isDeleted) result.append(DELETED_PREFIX);
		result.append(revision).append(SEPARATOR).append(timeStamp).append(SEPARATOR);
		result.append(keywordMode).append(SEPARATOR).append(tag);
		return result.toString().getBytes();
	}

	public String getRevision() {
		return revision;
	}

	/**
	 * Answers null when the timestamp field holds no date, as for a merge or an addition.
	 */
	public Date getTimeStamp() {
		return Util.parseDate(timeStamp);
	}

	public CVSTag getTag() {
		if (tag.length() == 0) return null;
		return new CVSEntryLineTag(tag);
	}

	public boolean isAdded() {
		return revision.equals(ADDED_REVISION);
	}

	public MutableResourceSyncInfo cloneMutable() {
		return new MutableResourceSyncInfo(getBytes());
	}

	public static boolean isAddition(byte[] syncBytes) {
		return new ResourceSyncInfo(syncBytes).isAdded();
	}

	public static boolean isMerge(byte[] syncBytes) {
		return new ResourceSyncInfo(syncBytes).timeStamp.startsWith(MERGE);
	}

	public static String getRevision(byte[] syncBytes) {
		return new ResourceSyncInfo(syncBytes).getRevision();
	}
}
