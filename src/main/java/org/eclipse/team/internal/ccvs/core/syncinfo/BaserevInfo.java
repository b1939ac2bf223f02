package org.eclipse.team.internal.ccvs.core.syncinfo;

/**
 * A file's line in CVS/Baserev: the revision of the base copy kept while the file is edited.
 */
public class BaserevInfo {

	private final String name;
	private final String revision;

	public BaserevInfo(String name, String revision) {
		this.name = name;
		this.revision = revision;
	}

	public String getName() {
		return name;
	}

	public String getRevision() {
		return revision;
	}
}
