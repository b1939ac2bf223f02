/*
 * Lists a working copy as tab-separated lines of relative path, state and revision. main wraps the
 * folder named by the first argument as a CVS folder and walks it with one visitor that prints
 * files and folders alike.
 */
import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.CVSTeamProvider;
import org.eclipse.team.internal.ccvs.core.ICVSFile;
import org.eclipse.team.internal.ccvs.core.ICVSFolder;
import org.eclipse.team.internal.ccvs.core.ICVSResource;
import org.eclipse.team.internal.ccvs.core.ICVSResourceVisitor;
import org.eclipse.team.internal.ccvs.core.resources.CVSFileSystemRoot;

/**
 * Prints each member below a working-copy folder with its managed or ignored state and its
 * revision: java -cp target/classes example/ListWorkingCopy.java FOLDER
 */
public class ListWorkingCopy {

	public static void main(String[] args) throws CVSException {
		// The argument is made absolute before it becomes a Path; with no argument, args[0] throws
		// ArrayIndexOutOfBoundsException.
		final ICVSFolder root = CVSFileSystemRoot.getCVSFolderFor(new Path(new File(args[0]).getAbsolutePath()), new CVSTeamProvider());
		root.accept(new ICVSResourceVisitor() {
			public void visitFile(ICVSFile file) throws CVSException {
				print(file);
			}

			public void visitFolder(ICVSFolder folder) throws CVSException {
				print(folder);
			}

			private void print(ICVSResource resource) throws CVSException {
				// Managed is tested before ignored, and anything that is neither prints as
				// unmanaged.
				String state = resource.isManaged() ? "managed" : resource.isIgnored() ? "ignored" : "unmanaged"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				// Folders and unmanaged files print an empty revision, so getSyncInfo is only
				// called on managed files.
				String revision = resource.isFolder() || !resource.isManaged() ? "" : resource.getSyncInfo().getRevision(); //$NON-NLS-1$
				// root is final so that the anonymous visitor can use it as the base of each
				// relative path.
				System.out.println(resource.getRelativePath(root) + "\t" + state + "\t" + revision); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}, true);
	}
}
