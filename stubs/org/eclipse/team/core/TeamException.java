/* Stand-in for the host platform: a failure of a team operation. */
package org.eclipse.team.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class TeamException extends CoreException {

	public TeamException(IStatus status) {
		super(status);
	}
}
