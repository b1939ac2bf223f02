package org.eclipse.team.internal.ccvs.core.resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.CVSTag;
import org.eclipse.team.internal.ccvs.core.ICVSRunnable;
import org.eclipse.team.internal.ccvs.core.syncinfo.BaserevInfo;
import org.eclipse.team.internal.ccvs.core.syncinfo.FolderSyncInfo;
import org.eclipse.team.internal.ccvs.core.syncinfo.NotifyInfo;
import org.eclipse.team.internal.ccvs.core.syncinfo.ResourceSyncInfo;
import org.eclipse.team.internal.ccvs.core.util.Util;

/**
 * Reads and writes the CVS/ folders of a working copy, so that what it writes lasts and a working
 * copy made by the cvs command reads the same. A resource's sync bytes are its line in its parent's
 * CVS/Entries; a folder's sync info is its CVS/Root, Repository, Tag and Entries.Static; CVS/Notify
 * holds the notifications not yet sent, CVS/Baserev the base revisions of edited files and
 * CVS/Base/ their base copies.
 */
public class EclipseSynchronizer {

	private static final String CVS_DIRNAME = "CVS"; //$NON-NLS-1$
	private static final String ENTRIES = "Entries"; //$NON-NLS-1$
	private static final String ROOT = "Root"; //$NON-NLS-1$
	private static final String REPOSITORY = "Repository"; //$NON-NLS-1$
	private static final String TAG = "Tag"; //$NON-NLS-1$
	private static final String STATIC = "Entries.Static"; //$NON-NLS-1$
	private static final String NOTIFY = "Notify"; //$NON-NLS-1$
	private static final String BASEREV = "Baserev"; //$NON-NLS-1$
	private static final String BASE_DIRNAME = "Base"; //$NON-NLS-1$

	private static final EclipseSynchronizer instance = new EclipseSynchronizer();

	/**
	 * The dirty indicators of workspace resources, by resource.
	 */
	private final Map dirtyIndicators = new HashMap();

	public static EclipseSynchronizer getInstance() {
		return instance;
	}

	public byte[] getSyncBytes(IPath resource) throws CVSException {
		String line = getLine(resource, ENTRIES);
		return line == null ? null : line.getBytes();
	}

	public ResourceSyncInfo getResourceSync(IPath resource) throws CVSException {
		byte[] syncBytes = getSyncBytes(resource);
		return syncBytes == null ? null : new ResourceSyncInfo(syncBytes);
	}

	public void setSyncBytes(IPath resource, byte[] syncBytes) throws CVSException {
		setLine(resource, ENTRIES, new String(syncBytes));
	}

	public void setSyncBytes(IResource resource, byte[] syncBytes) throws CVSException {
		setSyncBytes(resource.getLocation(), syncBytes);
	}

	public void deleteResourceSync(IPath resource) throws CVSException {
		setLine(resource, ENTRIES, null);
	}

	/**
	 * Answers null unless the folder has a CVS/Root and a CVS/Repository.
	 */
	public FolderSyncInfo getFolderSync(IPath folder) throws CVSException {
		File cvsFolder = folder.append(CVS_DIRNAME).toFile();
		List root = readLines(new File(cvsFolder, ROOT));
		List repository = readLines(new File(cvsFolder, REPOSITORY));
		if (root.isEmpty() || repository.isEmpty()) return null;
		List tag = readLines(new File(cvsFolder, TAG));
		return new FolderSyncInfo((String) repository.get(0), (String) root.get(0),
			tag.isEmpty() ? null : new CVSEntryLineTag((String) tag.get(0)), new File(cvsFolder, STATIC).exists());
	}

	/**
	 * Makes the folder's CVS/ folder with an Entries file if it has none.
	 */
	public void setFolderSync(IPath folder, FolderSyncInfo info) throws CVSException {
		File cvsFolder = folder.append(CVS_DIRNAME).toFile();
		cvsFolder.mkdirs();
		writeLines(new File(cvsFolder, ROOT), Collections.singletonList(info.getRoot()));
		writeLines(new File(cvsFolder, REPOSITORY), Collections.singletonList(info.getRepository()));
		CVSTag tag = info.getTag();
		writeLines(new File(cvsFolder, TAG), tag == null ? null : Collections.singletonList(CVSEntryLineTag.toEntryLineFormat(tag)));
		writeLines(new File(cvsFolder, STATIC), info.getIsStatic() ? Collections.EMPTY_LIST : null);
		File entries = new File(cvsFolder, ENTRIES);
		if (!entries.exists()) writeLines(entries, Collections.EMPTY_LIST);
	}

	public void setFolderSync(IContainer folder, FolderSyncInfo info) throws CVSException {
		setFolderSync(folder.getLocation(), info);
	}

	public NotifyInfo getNotifyInfo(IPath resource) throws CVSException {
		String line = getLine(resource, NOTIFY);
		if (line == null) return null;
		String[] fields = line.split("\t", -1); //$NON-NLS-1$
		char[] watches = fields[4].length() == 0 ? null : fields[4].toCharArray();
		return new NotifyInfo(resource.lastSegment(), line.charAt(0), Util.parseDate(fields[1]), watches);
	}

	/**
	 * Writes "typename\ttime GMT\thost\tfolder\twatches"; a null info deletes the line.
	 */
	public void setNotifyInfo(IPath resource, NotifyInfo info) throws CVSException {
		String line = null;
		if (info != null) {
			char[] watches = info.getWatches();
			line = info.getNotificationType() + info.getName() + '\t' + Util.formatDate(info.getTimeStamp()) + " GMT\t" //$NON-NLS-1$
				+ getHostName() + '\t' + resource.removeLastSegments(1) + '\t' + (watches == null ? "" : new String(watches)); //$NON-NLS-1$
		}
		setLine(resource, NOTIFY, line);
	}

	public void deleteNotifyInfo(IPath resource) throws CVSException {
		setLine(resource, NOTIFY, null);
	}

	public BaserevInfo getBaserevInfo(IPath resource) throws CVSException {
		String line = getLine(resource, BASEREV);
		if (line == null) return null;
		String[] fields = line.substring(1).split("/"); //$NON-NLS-1$
		return new BaserevInfo(fields[0], fields[1]);
	}

	/**
	 * Writes "Bname/revision/".
	 */
	public void setBaserevInfo(IPath resource, BaserevInfo info) throws CVSException {
		setLine(resource, BASEREV, "B" + info.getName() + '/' + info.getRevision() + '/'); //$NON-NLS-1$
	}

	public void deleteBaserevInfo(IPath resource) throws CVSException {
		setLine(resource, BASEREV, null);
	}

	/**
	 * A file is edited while it has a CVS/Baserev line.
	 */
	public boolean isEdited(IPath file) throws CVSException {
		return getBaserevInfo(file) != null;
	}

	public void copyFileToBaseDirectory(IPath file, IProgressMonitor monitor) throws CVSException {
		File baseFile = getBaseFile(file);
		baseFile.getParentFile().mkdirs();
		copy(file.toFile(), baseFile);
	}

	public void restoreFileFromBaseDirectory(IPath file, IProgressMonitor monitor) throws CVSException {
		copy(getBaseFile(file), file.toFile());
	}

	public void deleteFileFromBaseDirectory(IPath file, IProgressMonitor monitor) throws CVSException {
		getBaseFile(file).delete();
	}

	public void run(IProject project, ICVSRunnable job, IProgressMonitor monitor) throws CVSException {
		job.run(monitor);
	}

	/**
	 * Records the indicator of a workspace resource; for null there is nothing to record.
	 */
	public void setDirtyIndicator(IResource resource, boolean modified) throws CVSException {
		if (resource != null) dirtyIndicators.put(resource, Boolean.valueOf(modified));
	}

	/**
	 * Answers the recorded indicator of a workspace resource, false when none is recorded.
	 */
	public boolean isDirty(IResource resource) {
		return Boolean.TRUE.equals(dirtyIndicators.get(resource));
	}

	private static File getBaseFile(IPath file) {
		return getCVSFile(file, BASE_DIRNAME + '/' + file.lastSegment());
	}

	/**
	 * Answers the named file in the CVS/ folder of the resource's parent.
	 */
	private static File getCVSFile(IPath resource, String name) {
		return resource.removeLastSegments(1).append(CVS_DIRNAME).append(name).toFile();
	}

	private static String getLine(IPath resource, String fileName) throws CVSException {
		List lines = readLines(getCVSFile(resource, fileName));
		int index = indexOf(lines, resource.lastSegment());
		return index == -1 ? null : (String) lines.get(index);
	}

	/**
	 * Puts the line in the place of the resource's line, or at the end; a null line deletes it.
	 */
	private static void setLine(IPath resource, String fileName, String line) throws CVSException {
		File file = getCVSFile(resource, fileName);
		List lines = readLines(file);
		int index = indexOf(lines, resource.lastSegment());
		if (index == -1 && line == null) return;
		if (index != -1) lines.remove(index);
		if (line != null) lines.add(index == -1 ? lines.size() : index, line);
		writeLines(file, lines);
	}

	/**
	 * A line of Entries, Notify or Baserev is the resource's when, after its first letter (or "D/"),
	 * it goes on with the name and then "/" or a tab.
	 */
	private static int indexOf(List lines, String name) {
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			String rest = line.substring(line.startsWith("D/") ? 2 : 1); //$NON-NLS-1$
			if (rest.startsWith(name + '/') || rest.startsWith(name + '\t')) return i;
		}
		return -1;
	}

	/**
	 * Answers the lines that are not blank, none for a missing file.
	 */
	private static List readLines(File file) throws CVSException {
		List lines = new ArrayList();
		if (!file.exists()) return lines;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.length() > 0) lines.add(line);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw CVSException.wrapException(e);
		}
		return lines;
	}

	/**
	 * Writes each line followed by a newline; null lines delete the file.
	 */
	private static void writeLines(File file, List lines) throws CVSException {
		if (lines == null) {
			file.delete();
			return;
		}
		try {
			Writer writer = new FileWriter(file);
			try {
				for (int i = 0; i < lines.size(); i++) {
					writer.write(lines.get(i) + "\n"); //$NON-NLS-1$
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			throw CVSException.wrapException(e);
		}
	}

	/**
	 * Copies the contents and the modification time.
	 */
	private static void copy(File source, File target) throws CVSException {
		try {
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[1024];
					int length;
					while ((length = in.read(buffer)) > 0) {
						out.write(buffer, 0, length);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw CVSException.wrapException(e);
		}
		target.setLastModified(source.lastModified());
	}

	private static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost"; //$NON-NLS-1$
		}
	}
}
