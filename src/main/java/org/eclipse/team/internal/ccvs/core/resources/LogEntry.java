/*
 * Holds one revision of a file's history as RemoteFile parses it from rlog output: revision
 * number, author, date and comment, each fixed at construction.
 */
package org.eclipse.team.internal.ccvs.core.resources;

import java.util.Date;

import org.eclipse.team.internal.ccvs.core.ILogEntry;

/**
 * One revision block of the cvs command's rlog output.
 * 
 * @see RemoteFile#getLogEntries(org.eclipse.core.runtime.IProgressMonitor)
 */
public class LogEntry implements ILogEntry {

	private final String revision;
	private final String author;
	private final Date date;
	private final String comment;

	public LogEntry(String revision, String author, Date date, String comment) {
		this.revision = revision;
		this.author = author;
		this.date = date;
		this.comment = comment;
	}

	public String getRevision() {
		return revision;
	}

	public String getAuthor() {
		return author;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * The block's comment lines are joined with newlines; the comment is empty when the block has
	 * none.
	 */
	public String getComment() {
		return comment;
	}
}
