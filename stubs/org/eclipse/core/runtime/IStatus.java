/* Stand-in for the host platform: the outcome of an operation. */
package org.eclipse.core.runtime;

public interface IStatus {

	public static final int ERROR = 4;

	public String getMessage();

	public Throwable getException();
}
