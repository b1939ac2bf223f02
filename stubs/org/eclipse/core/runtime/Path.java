/* Stand-in for the host platform: a path of "/"-separated segments, where empty and "." segments are dropped. */
package org.eclipse.core.runtime;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class Path implements IPath {

	private final boolean absolute;
	private final String[] segments;

	public Path(String fullPath) {
		absolute = fullPath.startsWith("/"); //$NON-NLS-1$
		List list = new ArrayList();
		StringTokenizer tokens = new StringTokenizer(fullPath, "/"); //$NON-NLS-1$
		while (tokens.hasMoreTokens()) {
			String segment = tokens.nextToken();
			// Only "." segments are dropped here; the platform's Path also folds ".." into the
			// segment before it and reads a device and a trailing separator, which this stub
			// ignores.
			if (!segment.equals(".")) list.add(segment); //$NON-NLS-1$
		}
		segments = (String[]) list.toArray(new String[list.size()]);
	}

	private Path(boolean absolute, String[] segments) {
		this.absolute = absolute;
		this.segments = segments;
	}

	public IPath append(String path) {
		return new Path(toString() + "/" + path); //$NON-NLS-1$
	}

	public boolean isRoot() {
		return absolute && segments.length == 0;
	}

	public String lastSegment() {
		return segments.length == 0 ? null : segments[segments.length - 1];
	}

	public int segmentCount() {
		return segments.length;
	}

	public IPath removeFirstSegments(int count) {
		count = Math.min(count, segments.length);
		String[] result = new String[segments.length - count];
		System.arraycopy(segments, count, result, 0, result.length);
		return new Path(false, result);
	}

	public IPath removeLastSegments(int count) {
		String[] result = new String[Math.max(0, segments.length - count)];
		System.arraycopy(segments, 0, result, 0, result.length);
		return new Path(absolute, result);
	}

	public File toFile() {
		return new File(toString());
	}

	public boolean equals(Object obj) {
		return obj instanceof Path && ((Path) obj).absolute == absolute && Arrays.equals(((Path) obj).segments, segments);
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer(absolute ? "/" : ""); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) buffer.append('/');
			buffer.append(segments[i]);
		}
		return buffer.toString();
	}
}
