package org.eclipse.team.internal.ccvs.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.team.core.TeamException;

/**
 * A failure of a CVS operation.
 */
public class CVSException extends TeamException {

	public CVSException(IStatus status) {
		super(status);
	}

	/**
	 * Answers a CVSException as it is, the status of a CoreException, or an error status that
	 * carries any other exception.
	 */
	public static CVSException wrapException(Exception e) {
		if (e instanceof CVSException) {
			return (CVSException) e;
		}
		if (e instanceof CoreException) {
			return new CVSException(((CoreException) e).getStatus());
		}
		return new CVSException(new CVSStatus(IStatus.ERROR, 0, e.getMessage(), e, null));
	}
}
