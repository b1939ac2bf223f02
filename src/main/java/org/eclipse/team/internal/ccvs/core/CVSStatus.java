package org.eclipse.team.internal.ccvs.core;

import org.eclipse.core.runtime.IStatus;

/**
 * The outcome of a CVS operation on the given resource. Only the message and the exception are
 * kept.
 */
public class CVSStatus implements IStatus {

	private final String message;
	private final Throwable exception;

	public CVSStatus(int severity, int code, String message, Throwable exception, ICVSResource resource) {
		this.message = message;
		this.exception = exception;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getException() {
		return exception;
	}
}
