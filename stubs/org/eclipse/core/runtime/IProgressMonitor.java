/* Stand-in for the host platform: receives the progress of a task. */
package org.eclipse.core.runtime;

public interface IProgressMonitor {

	public void beginTask(String name, int totalWork);

	public void subTask(String name);

	public void worked(int work);

	public void done();
}
