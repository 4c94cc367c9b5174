// Stand-in for the SoapUI host core: a workspace listener that ignores every event.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;

public class WorkspaceListenerAdapter implements WorkspaceListener
{
	public void projectRemoved( Project project )
	{
	}

	public void projectClosed( Project project )
	{
	}

	public void workspaceSwitched( Workspace workspace )
	{
	}
}
