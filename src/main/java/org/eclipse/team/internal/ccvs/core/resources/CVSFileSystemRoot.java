/*
 * Wraps local file-system paths as CVS resources, handing out new file or folder wrappers that
 * carry the given repository provider.
 */
package org.eclipse.team.internal.ccvs.core.resources;

import org.eclipse.core.runtime.IPath;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.internal.ccvs.core.ICVSFile;
import org.eclipse.team.internal.ccvs.core.ICVSFolder;
import org.eclipse.team.internal.ccvs.core.ICVSResource;

public class CVSFileSystemRoot {

	public static ICVSFolder getCVSFolderFor(IPath resource, RepositoryProvider repositoryProvider) {
		// Each call builds a fresh wrapper; none is cached.
		return new FileSystemFolder(resource, repositoryProvider);
	}

	public static ICVSFile getCVSFileFor(IPath resource, RepositoryProvider repositoryProvider) {
		return new FileSystemFile(resource, repositoryProvider);
	}
	
	public static ICVSResource getCVSResourceFor(IPath resource, RepositoryProvider repositoryProvider) {
		// A missing path is not a file for java.io.File.isFile, so it is wrapped as a folder, as
		// directories are.
		if (resource.toFile().isFile())
			return getCVSFileFor(resource, repositoryProvider);
		return getCVSFolderFor(resource, repositoryProvider);
	}

}
