// Stand-in for the SoapUI host core: the workspace holding the open projects.
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.support.SoapUIException;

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

	/**
	 * Opens the project saved in the file and adds it to the workspace.
	 */
	public Project importProject( String fileName ) throws SoapUIException;

	/**
	 * Saves the workspace; unless workspaceOnly, its projects too.
	 */
	public void save( boolean workspaceOnly ) throws java.io.IOException;

	/**
	 * The file the workspace is kept in.
	 */
	public String getPath();
}
