// Stand-in for the SoapUI plugins API: a version-control integration that a plugin provides.
package com.eviware.soapui.plugins.vcs;

import java.io.File;

import com.eviware.soapui.model.project.Project;

public interface VcsIntegration
{
	public String getName();

	public void activateFor( Project project );

	public void updateFromRemoteRepository( File projectFile, boolean askForConfirmation );
}
