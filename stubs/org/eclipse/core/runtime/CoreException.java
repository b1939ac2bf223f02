/* Stand-in for the host platform: an exception that carries a status. */
package org.eclipse.core.runtime;

public class CoreException extends Exception {

	private final IStatus status;

	public CoreException(IStatus status) {
		super(status.getMessage(), status.getException());
		this.status = status;
	}

	public IStatus getStatus() {
		return status;
	}
}
