// Stand-in for the SoapUI host core: the workspace holding the open projects.
package com.eviware.soapui.model.workspace;

import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

public interface Workspace extends ModelItem
{
	public Project getProjectByName( String projectName );

	public List<? extends Project> getProjectList();

	public int getProjectCount();

	public Project getProjectAt( int index );

	public void addWorkspaceListener( WorkspaceListener listener );
}
