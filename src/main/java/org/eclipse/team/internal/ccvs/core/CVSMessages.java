package org.eclipse.team.internal.ccvs.core;

/**
 * The messages of the CVS core.
 */
public class CVSMessages {

	public static String EclipseResource_invalidResourceClass = "Two resources of different classes cannot be compared"; //$NON-NLS-1$
	public static String EclipseFolder_0 = "Unmanaging {0}"; //$NON-NLS-1$
}
