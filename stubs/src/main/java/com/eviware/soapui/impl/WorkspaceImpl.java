// Stand-in for the SoapUI host core: the workspace held in memory, with its projects.
package com.eviware.soapui.impl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.workspace.Workspace;

public class WorkspaceImpl extends AbstractModelItem implements Workspace
{
	private final String id = ModelSupport.generateModelItemID();
	private final List<WsdlProject> projects = new ArrayList<WsdlProject>();
	private String name;

	public WorkspaceImpl( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return id;
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	public Settings getSettings()
	{
		return SoapUI.getSettings();
	}

	public ModelItem getParent()
	{
		return null;
	}

	public List<? extends ModelItem> getChildren()
	{
		return getProjectList();
	}

	/**
	 * Creates an empty project with the name and adds it to the workspace.
	 */
	public WsdlProject createProject( String name )
	{
		ProjectConfig config = ProjectConfig.Factory.newInstance();
		config.setName( name );
		WsdlProject project = new WsdlProject( config, this );
		projects.add( project );
		return project;
	}

	public void removeProject( WsdlProject project )
	{
		if( projects.remove( project ) )
			project.release();
	}

	public WsdlProject getProjectByName( String projectName )
	{
		for( WsdlProject project : projects )
			if( project.getName().equals( projectName ) )
				return project;
		return null;
	}

	public List<WsdlProject> getProjectList()
	{
		return new ArrayList<WsdlProject>( projects );
	}

	public int getProjectCount()
	{
		return projects.size();
	}

	public WsdlProject getProjectAt( int index )
	{
		return projects.get( index );
	}
}
