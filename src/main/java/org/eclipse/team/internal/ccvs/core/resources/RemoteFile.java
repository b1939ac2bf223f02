package org.eclipse.team.internal.ccvs.core.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.CVSStatus;
import org.eclipse.team.internal.ccvs.core.ICVSRemoteFile;
import org.eclipse.team.internal.ccvs.core.ILogEntry;

/**
 * A file in a CVS repository, reached through the cvs command.
 * 
 * @see CVSWorkspaceRoot#getRemoteResourceFor(org.eclipse.team.internal.ccvs.core.ICVSResource)
 */
public class RemoteFile implements ICVSRemoteFile {

	/**
	 * The line before each revision block of the rlog output.
	 */
	private static final String REVISION_SEPARATOR = "----------------------------"; //$NON-NLS-1$
	/**
	 * The line after the last revision block, 77 "=".
	 */
	private static final String LOG_END = "============================================================================="; //$NON-NLS-1$
	private static final String LOG_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z"; //$NON-NLS-1$

	private final String root;
	private final String path;
	/**
	 * The revision of the working copy's entry.
	 */
	private final String revision;

	/**
	 * A file at the path below the root, at the given revision.
	 */
	public RemoteFile(String root, String path, String revision) {
		this.root = root;
		this.path = path;
		this.revision = revision;
	}

	/**
	 * Runs "cvs -d ROOT rlog PATH" and answers each revision that it prints, newest first.
	 */
	public ILogEntry[] getLogEntries(IProgressMonitor monitor) throws CVSException {
		List lines = run(new String[] { "cvs", "-d", root, "rlog", path }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List entries = new ArrayList();
		int i = lines.indexOf(REVISION_SEPARATOR);
		while (i != -1 && i + 2 < lines.size() && lines.get(i).equals(REVISION_SEPARATOR)) {
			// "revision 1.2", then "date: 2026-12-16 19:41:36 +0000;  author: root;  state: Exp;  ..."
			String revision = ((String) lines.get(i + 1)).substring("revision ".length()).trim(); //$NON-NLS-1$
			String[] fields = ((String) lines.get(i + 2)).split(";  "); //$NON-NLS-1$
			i += 3;
			if (i < lines.size() && ((String) lines.get(i)).startsWith("branches:")) i++; //$NON-NLS-1$
			StringBuffer comment = new StringBuffer();
			while (i < lines.size() && !lines.get(i).equals(REVISION_SEPARATOR) && !lines.get(i).equals(LOG_END)) {
				if (comment.length() > 0) comment.append('\n');
				comment.append(lines.get(i++));
			}
			entries.add(new LogEntry(revision, getValue(fields[1]), parseDate(getValue(fields[0])), comment.toString()));
		}
		return (ILogEntry[]) entries.toArray(new ILogEntry[entries.size()]);
	}

	/**
	 * Answers what follows "name: " in a field of the rlog output.
	 */
	private static String getValue(String field) {
		return field.substring(field.indexOf(':') + 2);
	}

	private static Date parseDate(String text) throws CVSException {
		try {
			return new SimpleDateFormat(LOG_DATE_FORMAT).parse(text);
		} catch (ParseException e) {
			throw CVSException.wrapException(e);
		}
	}

	/**
	 * Answers the lines that the command prints; a command that fails gives a CVSException with
	 * its error output.
	 */
	private static List run(String[] command) throws CVSException {
		try {
			Process process = Runtime.getRuntime().exec(command);
			process.getOutputStream().close();
			List output = readLines(process.getInputStream());
			List errors = readLines(process.getErrorStream());
			if (process.waitFor() != 0) {
				StringBuffer message = new StringBuffer();
				for (int i = 0; i < errors.size(); i++) {
					message.append(errors.get(i)).append('\n');
				}
				throw new CVSException(new CVSStatus(IStatus.ERROR, 0, message.toString(), null, null));
			}
			return output;
		} catch (IOException e) {
			throw CVSException.wrapException(e);
		} catch (InterruptedException e) {
			throw CVSException.wrapException(e);
		}
	}

	private static List readLines(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		List lines = new ArrayList();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		reader.close();
		return lines;
	}
}
