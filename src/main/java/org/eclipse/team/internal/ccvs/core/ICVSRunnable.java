package org.eclipse.team.internal.ccvs.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A job run against a working copy.
 * 
 * @see ICVSResource#run(ICVSRunnable, IProgressMonitor)
 */
public interface ICVSRunnable {

	public void run(IProgressMonitor monitor) throws CVSException;
}
