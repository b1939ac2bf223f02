package org.eclipse.team.internal.ccvs.core.syncinfo;

import java.util.Date;

/**
 * A file's line in CVS/Notify: a notification not yet sent to the server, of type 'E' (edit), 'U'
 * (unedit) or 'C' (commit), with the actions to watch during the edit.
 */
public class NotifyInfo {

	public static final char[] ALL = new char[] { 'E', 'U', 'C' };

	private final String name;
	private final char notificationType;
	private final Date timeStamp;
	private final char[] watches;

	public NotifyInfo(String name, char notificationType, Date timeStamp, char[] watches) {
		this.name = name;
		this.notificationType = notificationType;
		this.timeStamp = timeStamp;
		this.watches = watches;
	}

	public String getName() {
		return name;
	}

	public char getNotificationType() {
		return notificationType;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Answers null when no action is watched.
	 */
	public char[] getWatches() {
		return watches;
	}
}
