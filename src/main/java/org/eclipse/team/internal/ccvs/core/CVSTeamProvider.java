package org.eclipse.team.internal.ccvs.core;

import org.eclipse.team.core.RepositoryProvider;

/**
 * The CVS provider of a project.
 */
public class CVSTeamProvider extends RepositoryProvider {

	private boolean watchEditEnabled = false;

	public CVSTeamProvider() {
	}

	/**
	 * When watch-edit is on, checked-in files are made read-only until they are edited.
	 */
	public boolean isWatchEditEnabled() {
		return watchEditEnabled;
	}

	public void setWatchEditEnabled(boolean enabled) {
		watchEditEnabled = enabled;
	}
}
