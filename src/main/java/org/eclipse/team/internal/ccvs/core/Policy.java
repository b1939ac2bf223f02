/*
 * Lets callers pass a null progress monitor and get a usable one back.
 */
package org.eclipse.team.internal.ccvs.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Progress monitor helpers.
 */
public class Policy {

	public static IProgressMonitor monitorFor(IProgressMonitor monitor) {
		if (monitor == null) return new NullProgressMonitor();
		return monitor;
	}

	public static IProgressMonitor subMonitorFor(IProgressMonitor monitor, int ticks) {
		// A null or no-op parent gets a fresh no-op monitor instead of a SubProgressMonitor, so
		// nothing is reported.
		if (monitor == null || monitor instanceof NullProgressMonitor) return monitorFor(null);
		return new SubProgressMonitor(monitor, ticks);
	}
}
