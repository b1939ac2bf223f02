/* Stand-in for the host platform: a monitor whose whole task counts as the given ticks of its parent. */
package org.eclipse.core.runtime;

public class SubProgressMonitor implements IProgressMonitor {

	private final IProgressMonitor parent;
	private final int parentTicks;
	private double scale;
	private double worked;
	private int sent;

	public SubProgressMonitor(IProgressMonitor parent, int ticks) {
		this.parent = parent;
		this.parentTicks = ticks;
	}

	public void beginTask(String name, int totalWork) {
		scale = totalWork > 0 ? (double) parentTicks / totalWork : 0;
	}

	public void subTask(String name) {
		parent.subTask(name);
	}

	public void worked(int work) {
		worked += work * scale;
		int ticks = (int) Math.min(worked, parentTicks);
		parent.worked(ticks - sent);
		sent = ticks;
	}

	public void done() {
		parent.worked(parentTicks - sent);
		sent = parentTicks;
	}
}
