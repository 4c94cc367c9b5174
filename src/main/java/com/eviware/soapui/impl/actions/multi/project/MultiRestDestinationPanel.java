package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The destination part of the REST multi copy/move dialogs: project, service, resource and, for requests, method. The
 * combo boxes are editable: a name that isn't there yet is created at the destination by generateNewNodeNames.
 */
public class MultiRestDestinationPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( MultiRestDestinationPanel.class );

	public static final String SERVICE_ROOT = "/";

	public enum GENERATE_NAME_LEVEL
	{
		PROJECT_LEVEL, REST_SERVICE_LEVEL, REST_RESOURCE_LEVEL, REST_METHOD_LEVEL
	}

	public enum REST_RESOURCE_SPECIAL_NODE_TYPE
	{
		TARGET_SERVICE, TARGET_RESOURCE
	}

	private final boolean showMethod;
	private final boolean serviceAsResourceTarget;
	private final boolean showServiceAndResource;
	private final Set<String> sourceResourceIds = new HashSet<String>();

	private final JComboBox projectCombo = new JComboBox();
	private final JComboBox serviceCombo = new JComboBox();
	private final JComboBox resourceCombo = new JComboBox();
	private final JComboBox methodCombo = new JComboBox();

	public MultiRestDestinationPanel( boolean showMethod, boolean serviceAsResourceTarget )
	{
		this( showMethod, serviceAsResourceTarget, true );
	}

	public MultiRestDestinationPanel( boolean showMethod, boolean serviceAsResourceTarget, boolean showServiceAndResource )
	{
		this.showMethod = showMethod;
		this.serviceAsResourceTarget = serviceAsResourceTarget;
		this.showServiceAndResource = showServiceAndResource;
		for( JComboBox combo : new JComboBox[] { projectCombo, serviceCombo, resourceCombo, methodCombo } )
			combo.setEditable( true );
	}

	/**
	 * Resources being copied are no destination for themselves.
	 */
	public void addSourceResourceId( String id )
	{
		sourceResourceIds.add( id );
	}

	public JPanel createHelperDestinationPanel( List sourceItems )
	{
		JPanel panel = new JPanel( new GridLayout( 0, 2, 5, 5 ) );
		panel.setBorder( BorderFactory.createTitledBorder( messages.get( "destination.caption" ) ) );
		addRow( panel, "destination.project", projectCombo );
		if( showServiceAndResource )
		{
			addRow( panel, "destination.service", serviceCombo );
			addRow( panel, "destination.resource", resourceCombo );
		}
		if( showMethod )
			addRow( panel, "destination.method", methodCombo );
		return panel;
	}

	private static void addRow( JPanel panel, String captionKey, JComboBox combo )
	{
		panel.add( new JLabel( messages.get( captionKey ) ) );
		panel.add( combo );
	}

	/**
	 * Fills the combo boxes from the destination (a project, service, resource or method) and selects it.
	 */
	public void setDestinationObject( Object destination )
	{
		RestMethod method = destination instanceof RestMethod ? ( RestMethod )destination : null;
		RestResource resource = method != null ? method.getResource()
				: destination instanceof RestResource ? ( RestResource )destination : null;
		RestService service = resource != null ? resource.getService()
				: destination instanceof RestService ? ( RestService )destination : null;
		WsdlProject project = service != null ? service.getProject()
				: destination instanceof WsdlProject ? ( WsdlProject )destination : null;
		if( project == null )
			return;

		fill( projectCombo, names( project.getWorkspace() == null ? null : project.getWorkspace().getProjectList() ), project.getName() );
		List<String> services = new ArrayList<String>();
		for( AbstractInterface<?> iface : project.getInterfaces( RestService.TYPE ) )
			services.add( iface.getName() );
		fill( serviceCombo, services, service == null ? null : service.getName() );

		List<String> resources = new ArrayList<String>();
		if( serviceAsResourceTarget )
			resources.add( SERVICE_ROOT );
		if( service != null )
			collectPaths( service.getResourceList(), resources );
		fill( resourceCombo, resources, resource == null ? null : resource.getFullPath() );

		fill( methodCombo, names( resource == null ? null : resource.getRestMethodList() ), method == null ? null : method.getName() );
	}

	private void collectPaths( List<RestResource> resources, List<String> paths )
	{
		for( RestResource resource : resources )
		{
			if( sourceResourceIds.contains( resource.getId() ) )
				continue;
			paths.add( resource.getFullPath() );
			collectPaths( resource.getChildResourceList(), paths );
		}
	}

	private static List<String> names( List<? extends com.eviware.soapui.model.ModelItem> items )
	{
		List<String> names = new ArrayList<String>();
		if( items != null )
			for( com.eviware.soapui.model.ModelItem item : items )
				names.add( item.getName() );
		return names;
	}

	private static void fill( JComboBox combo, List<String> values, String selected )
	{
		combo.removeAllItems();
		for( String value : values )
			combo.addItem( value );
		if( selected != null )
			combo.setSelectedItem( selected );
	}

	public REST_RESOURCE_SPECIAL_NODE_TYPE getSelectedResourceType()
	{
		return serviceAsResourceTarget && SERVICE_ROOT.equals( text( resourceCombo ) ) ? REST_RESOURCE_SPECIAL_NODE_TYPE.TARGET_SERVICE
				: REST_RESOURCE_SPECIAL_NODE_TYPE.TARGET_RESOURCE;
	}

	/**
	 * Creates the destination nodes named in the combo boxes that don't exist yet, down to the level. False (after
	 * telling the user) when a name the level needs is empty.
	 */
	public boolean generateNewNodeNames( GENERATE_NAME_LEVEL level, WorkspaceImpl workspace, String caption )
	{
		List<JComboBox> needed = new ArrayList<JComboBox>();
		needed.add( projectCombo );
		if( level.compareTo( GENERATE_NAME_LEVEL.REST_SERVICE_LEVEL ) >= 0 )
			needed.add( serviceCombo );
		if( level.compareTo( GENERATE_NAME_LEVEL.REST_RESOURCE_LEVEL ) >= 0 )
			needed.add( resourceCombo );
		if( level == GENERATE_NAME_LEVEL.REST_METHOD_LEVEL )
			needed.add( methodCombo );
		for( JComboBox combo : needed )
		{
			if( text( combo ).length() == 0 )
			{
				UISupport.showErrorMessage( caption + ": " + messages.get( "destination.missing" ) );
				return false;
			}
		}

		WsdlProject project = workspace.getProjectByName( text( projectCombo ) );
		if( project == null )
			project = workspace.createProject( text( projectCombo ) );
		if( level == GENERATE_NAME_LEVEL.PROJECT_LEVEL )
			return true;

		RestService service = findService( project );
		if( service == null )
			service = ( RestService )project.addNewInterface( text( serviceCombo ), RestService.TYPE );
		if( level == GENERATE_NAME_LEVEL.REST_SERVICE_LEVEL || getSelectedResourceType() == REST_RESOURCE_SPECIAL_NODE_TYPE.TARGET_SERVICE )
			return true;

		RestResource resource = findResource( service.getResourceList(), text( resourceCombo ) );
		if( resource == null )
		{
			String path = text( resourceCombo );
			resource = service.addNewResource( path.substring( path.lastIndexOf( '/' ) + 1 ), path );
		}
		if( level == GENERATE_NAME_LEVEL.REST_METHOD_LEVEL && resource.getRestMethodByName( text( methodCombo ) ) == null )
			resource.addNewMethod( text( methodCombo ) );
		return true;
	}

	public WsdlProject getRealTargetProject( WorkspaceImpl workspace )
	{
		return workspace.getProjectByName( text( projectCombo ) );
	}

	public RestService getRealTargetService( WorkspaceImpl workspace )
	{
		WsdlProject project = getRealTargetProject( workspace );
		return project == null ? null : findService( project );
	}

	public RestResource getRealTargetResource( WorkspaceImpl workspace )
	{
		RestService service = getRealTargetService( workspace );
		return service == null ? null : findResource( service.getResourceList(), text( resourceCombo ) );
	}

	public RestMethod getRealTargetMethod( WorkspaceImpl workspace )
	{
		RestResource resource = getRealTargetResource( workspace );
		return resource == null ? null : resource.getRestMethodByName( text( methodCombo ) );
	}

	private RestService findService( WsdlProject project )
	{
		for( AbstractInterface<?> iface : project.getInterfaces( RestService.TYPE ) )
			if( iface.getName().equals( text( serviceCombo ) ) )
				return ( RestService )iface;
		return null;
	}

	private static RestResource findResource( List<RestResource> resources, String fullPath )
	{
		for( RestResource resource : resources )
		{
			if( resource.getFullPath().equals( fullPath ) )
				return resource;
			RestResource child = findResource( resource.getChildResourceList(), fullPath );
			if( child != null )
				return child;
		}
		return null;
	}

	private static String text( JComboBox combo )
	{
		Object value = combo.isEditable() && combo.getEditor() != null ? combo.getEditor().getItem() : combo.getSelectedItem();
		if( value == null || value.toString().trim().length() == 0 )
			value = combo.getSelectedItem();
		return value == null ? "" : value.toString().trim();
	}
}
