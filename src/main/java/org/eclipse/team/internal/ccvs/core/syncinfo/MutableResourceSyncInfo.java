package org.eclipse.team.internal.ccvs.core.syncinfo;

import java.util.Date;

import org.eclipse.team.internal.ccvs.core.CVSTag;
import org.eclipse.team.internal.ccvs.core.resources.CVSEntryLineTag;
import org.eclipse.team.internal.ccvs.core.util.Util;

/**
 * An entry line whose fields can be changed.
 * 
 * @see ResourceSyncInfo#cloneMutable()
 */
public class MutableResourceSyncInfo extends ResourceSyncInfo {

	protected MutableResourceSyncInfo(byte[] syncBytes) {
		super(syncBytes);
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	/**
	 * A merge mark stays.
	 */
	public void setTimeStamp(Date timeStamp) {
		setTimeStamp(timeStamp, false);
	}

	/**
	 * A merge mark stays unless clearMerge is set.
	 */
	public void setTimeStamp(Date timeStamp, boolean clearMerge) {
		if (clearMerge || !this.timeStamp.startsWith(MERGE)) {
			this.timeStamp = Util.formatDate(timeStamp);
		}
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setTag(CVSTag tag) {
		this.tag = tag == null ? "" : CVSEntryLineTag.toEntryLineFormat(tag); //$NON-NLS-1$
	}
}
