// Stand-in for the SoapUI plugins API: a version-control integration that a plugin provides.
package com.eviware.soapui.plugins.vcs;

import java.io.File;
import java.util.Collection;
import java.util.List;

import com.eviware.soapui.model.project.Project;

public interface VcsIntegration
{
	public String getName();

	public void activateFor( Project project );

	public void updateFromRemoteRepository( File projectFile, boolean askForConfirmation );

	/**
	 * The versions of the project in its repository, the latest first.
	 */
	public List<HistoryEntry> getProjectHistory( Project project );

	/**
	 * The changes of the remote repository that the project folder does not have yet.
	 */
	public Collection<VcsUpdate> getRemoteRepositoryUpdates( File projectFile );

	/**
	 * Commits the local changes of the project with the message and shares them with the remote repository.
	 */
	public void commit( Project project, String message );

	public List<String> getTags( Project project );

	public void createTag( Project project, String tagName );

	/**
	 * Makes a local copy of the repository in the folder.
	 */
	public void cloneRepository( String repositoryIdentifier, File folder );
}
