package org.eclipse.team.internal.ccvs.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.core.runtime.IPath;

/**
 * Helpers for paths, sync bytes and the timestamps of the CVS/ files.
 */
public class Util {

	/**
	 * The timestamp of an entry line, in UTC: "Wed Dec 16 19:41:36 2026".
	 */
	private static final String ENTRY_DATE_FORMAT = "EEE MMM dd HH:mm:ss yyyy"; //$NON-NLS-1$

	/**
	 * Answers the segments of path below root joined by "/", or "" for root itself.
	 */
	public static String getRelativePath(IPath root, IPath path) {
		return path.removeFirstSegments(root.segmentCount()).toString();
	}

	public static boolean equals(byte[] syncBytes, byte[] oldBytes) {
		return Arrays.equals(syncBytes, oldBytes);
	}

	/**
	 * Answers the date in the form of an entry line's timestamp, the day padded by a space.
	 */
	public static String formatDate(Date date) {
		String text = getDateFormat().format(date);
		if (text.charAt(8) == '0') {
			return text.substring(0, 8) + ' ' + text.substring(9);
		}
		return text;
	}

	/**
	 * Answers the date at the start of the text, or null when the text does not start with one.
	 * 
	 * @see #formatDate(Date)
	 */
	public static Date parseDate(String text) {
		try {
			return getDateFormat().parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static SimpleDateFormat getDateFormat() {
		SimpleDateFormat format = new SimpleDateFormat(ENTRY_DATE_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
		return format;
	}
}
