package org.eclipse.team.internal.ccvs.core;

/**
 * Visits the files and folders of a working copy.
 * 
 * @see ICVSResource#accept(ICVSResourceVisitor)
 */
public interface ICVSResourceVisitor {

	public void visitFile(ICVSFile file) throws CVSException;

	public void visitFolder(ICVSFolder folder) throws CVSException;
}
