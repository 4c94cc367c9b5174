// Stand-in for the SoapUI host core: a listener of the workspace's projects.
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.project.Project;

public interface WorkspaceListener
{
	public default void projectAdded( Project project )
	{
	}

	public void projectRemoved( Project project );

	public void projectClosed( Project project );

	public void workspaceSwitched( Workspace workspace );
}
