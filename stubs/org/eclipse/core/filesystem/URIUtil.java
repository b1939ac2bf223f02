/* Stand-in for the host platform: converts paths to URIs. */
package org.eclipse.core.filesystem;

import java.net.URI;

import org.eclipse.core.runtime.IPath;

public class URIUtil {

	public static URI toURI(IPath path) {
		return path.toFile().toURI();
	}
}
