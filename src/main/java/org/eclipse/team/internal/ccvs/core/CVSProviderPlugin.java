package org.eclipse.team.internal.ccvs.core;

import org.eclipse.core.runtime.CoreException;

/**
 * The CVS core's log.
 */
public class CVSProviderPlugin {

	/**
	 * Writes the status message of the exception to standard error.
	 */
	public static void log(CoreException e) {
		System.err.println(e.getStatus().getMessage());
	}
}
