package org.eclipse.team.internal.ccvs.core;

/**
 * A branch, version or date that a resource is tagged with.
 */
public class CVSTag {

	public static final int BRANCH = 0;
	public static final int VERSION = 1;
	public static final int DATE = 2;

	private final String name;
	private final int type;

	public CVSTag(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
