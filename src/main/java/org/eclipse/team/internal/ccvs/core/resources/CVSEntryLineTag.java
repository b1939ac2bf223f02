package org.eclipse.team.internal.ccvs.core.resources;

import org.eclipse.team.internal.ccvs.core.CVSTag;

/**
 * A tag read from the tag field of an entry line or from CVS/Tag: "Tname" is a branch, "Nname" a
 * version and "Ddate" a date.
 */
public class CVSEntryLineTag extends CVSTag {

	/**
	 * The first letters of the entry line form, at the index of CVSTag.BRANCH, VERSION and DATE.
	 */
	private static final String TYPES = "TND"; //$NON-NLS-1$

	public static final CVSEntryLineTag BASE = new CVSEntryLineTag("NBASE"); //$NON-NLS-1$

	public CVSEntryLineTag(String entryLineTag) {
		super(entryLineTag.substring(1), TYPES.indexOf(entryLineTag.charAt(0)));
	}

	/**
	 * Answers the tag in the form of an entry line's tag field.
	 */
	public static String toEntryLineFormat(CVSTag tag) {
		return TYPES.charAt(tag.getType()) + tag.getName();
	}
}
