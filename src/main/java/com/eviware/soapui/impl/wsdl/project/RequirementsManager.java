/*
 * Keeps one lazily created WsdlProjectRequirements per project behind a static singleton, so every
 * caller for a project gets the same object and the same listeners. Cached entries are dropped
 * when a project is removed or the workspace is switched. The singleton registers itself as a
 * workspace listener on first use, but only if a workspace exists at that moment.
 */
package com.eviware.soapui.impl.wsdl.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.HashMap;
import java.util.Map;

public class RequirementsManager extends WorkspaceListenerAdapter
{
	private static RequirementsManager instance;
	private Map<Project, WsdlProjectRequirements> requirementsByProject = new HashMap<Project, WsdlProjectRequirements>();

	public void projectRemoved( Project project )
	{
		requirementsByProject.remove( project );
	}

	public void workspaceSwitched( Workspace workspace )
	{
		requirementsByProject.clear();
	}

	public static WsdlProjectRequirements getRequirements( WsdlProject project )
	{
		return getInstance().requirementsOf( project );
	}

	private WsdlProjectRequirements requirementsOf( WsdlProject project )
	{
		// The entry is created on the first request, and later calls return it, so a fresh object
		// appears only after projectRemoved or workspaceSwitched clears the cache.
		if( !requirementsByProject.containsKey( project ) )
			requirementsByProject.put( project, new WsdlProjectRequirements( project ) );

		return requirementsByProject.get( project );
	}

	private static RequirementsManager getInstance()
	{
		if( instance == null )
		{
			instance = new RequirementsManager();
			if( SoapUI.getWorkspace() != null )
				SoapUI.getWorkspace().addWorkspaceListener( instance );
		}

		return instance;
	}
}
