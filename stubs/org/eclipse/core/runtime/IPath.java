/* Stand-in for the host platform: a path of segments. */
package org.eclipse.core.runtime;

import java.io.File;

public interface IPath {

	public IPath append(String path);

	public boolean isRoot();

	public String lastSegment();

	public int segmentCount();

	public IPath removeFirstSegments(int count);

	public IPath removeLastSegments(int count);

	public File toFile();
}
