/* Stand-in for the host platform: a monitor that shows nothing. */
package org.eclipse.core.runtime;

public class NullProgressMonitor implements IProgressMonitor {

	public void beginTask(String name, int totalWork) {
	}

	public void subTask(String name) {
	}

	public void worked(int work) {
	}

	public void done() {
	}
}
