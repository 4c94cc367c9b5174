// Stand-in for the SoapUI host core: the workspace held in memory, with its projects.
package com.eviware.soapui.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.eviware.soapui.support.SoapUIException;

public class WorkspaceImpl extends AbstractModelItem implements Workspace
{
	private final String id = ModelSupport.generateModelItemID();
	private final List<WsdlProject> projects = new ArrayList<WsdlProject>();
	private final List<WorkspaceListener> listeners = new ArrayList<WorkspaceListener>();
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
	 * Creates an empty project with the name through the registered "wsdl" project factory (a plain project if none is
	 * registered) and adds it to the workspace.
	 */
	public WsdlProject createProject( String name )
	{
		ProjectFactory<?> factory = ProjectFactoryRegistry.getProjectFactory( "wsdl" );
		WsdlProject project;
		if( factory == null )
		{
			ProjectConfig config = ProjectConfig.Factory.newInstance();
			config.setName( name );
			project = new WsdlProject( config, this );
		}
		else
		{
			project = ( WsdlProject )factory.createNew( ( Workspace )this );
			project.setName( name );
		}
		add( project );
		return project;
	}

	/**
	 * As {@link #createProject(String)}; the stand-in workspace doesn't save the project to the file.
	 */
	public WsdlProject createProject( String name, File file ) throws SoapUIException
	{
		return createProject( name );
	}

	/**
	 * Adds a project made elsewhere (by a project factory) to the workspace.
	 */
	public void addProject( WsdlProject project )
	{
		if( !projects.contains( project ) )
			add( project );
	}

	/**
	 * Opens the project saved in the file through the registered "wsdl" project factory (a plain project if none is
	 * registered) and adds it to the workspace.
	 */
	public WsdlProject importProject( String fileName ) throws SoapUIException
	{
		ProjectFactory<?> factory = ProjectFactoryRegistry.getProjectFactory( "wsdl" );
		WsdlProject project = factory == null ? new WsdlProject( fileName, this ) : ( WsdlProject )factory.createNew(
				fileName, ( Workspace )this );
		add( project );
		return project;
	}

	private void add( WsdlProject project )
	{
		projects.add( project );
		for( WorkspaceListener listener : new ArrayList<WorkspaceListener>( listeners ) )
			listener.projectAdded( project );
	}

	public void removeProject( WsdlProject project )
	{
		if( projects.remove( project ) )
		{
			for( WorkspaceListener listener : new ArrayList<WorkspaceListener>( listeners ) )
				listener.projectRemoved( project );
			project.release();
		}
	}

	/**
	 * Closes the project (see {@link WsdlProject#close()}); it stays in the workspace, closed.
	 */
	public void closeProject( WsdlProject project )
	{
		if( !projects.contains( project ) || !project.isOpen() )
			return;
		project.close();
		for( WorkspaceListener listener : new ArrayList<WorkspaceListener>( listeners ) )
			listener.projectClosed( project );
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

	/**
	 * The projects of the workspace that are open (not closed or disabled).
	 */
	public List<WsdlProject> getOpenProjectList()
	{
		List<WsdlProject> result = new ArrayList<WsdlProject>();
		for( WsdlProject project : projects )
			if( project.isOpen() )
				result.add( project );
		return result;
	}

	/**
	 * Saves the workspace; unless workspaceOnly, also each open project. The stand-in workspace itself has no file.
	 */
	public void save( boolean workspaceOnly ) throws IOException
	{
		if( !workspaceOnly )
			for( WsdlProject project : getOpenProjectList() )
				project.save();
	}

	/**
	 * The stand-in workspace is not saved; its file would be the default one in the user's home.
	 */
	public String getPath()
	{
		return new File( System.getProperty( "user.home" ), "default-soapui-workspace.xml" ).getPath();
	}

	public int getProjectCount()
	{
		return projects.size();
	}

	public WsdlProject getProjectAt( int index )
	{
		return projects.get( index );
	}

	public void addWorkspaceListener( WorkspaceListener listener )
	{
		listeners.add( listener );
	}

	public void removeWorkspaceListener( WorkspaceListener listener )
	{
		listeners.remove( listener );
	}
}
