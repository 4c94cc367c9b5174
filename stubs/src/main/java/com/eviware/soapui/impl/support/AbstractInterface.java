// Stand-in for the SoapUI host core: the base of the interfaces of a project; T is the interface's config type.
package com.eviware.soapui.impl.support;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.model.iface.InterfaceListener;
import javax.swing.ImageIcon;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.support.ModelSupport;

public abstract class AbstractInterface<T> extends AbstractModelItem implements Interface
{
	private final List<InterfaceListener> interfaceListeners = new ArrayList<InterfaceListener>();

	public void addInterfaceListener( InterfaceListener listener )
	{
		interfaceListeners.add( listener );
	}

	public void removeInterfaceListener( InterfaceListener listener )
	{
		interfaceListeners.remove( listener );
	}

	public abstract void addEndpoint( String endpoint );

	public List<InterfaceListener> getInterfaceListeners()
	{
		return new ArrayList<InterfaceListener>( interfaceListeners );
	}

	/**
	 * Tells the interface listeners that an operation (a REST resource, child resources included) was added.
	 */
	public void fireOperationAdded( Operation operation )
	{
		for( InterfaceListener listener : getInterfaceListeners() )
			listener.operationAdded( operation );
	}

	public void fireOperationRemoved( Operation operation )
	{
		for( InterfaceListener listener : getInterfaceListeners() )
			listener.operationRemoved( operation );
	}

	public void fireRequestAdded( Request request )
	{
		for( InterfaceListener listener : getInterfaceListeners() )
			listener.requestAdded( request );
	}

	public void fireRequestRemoved( Request request )
	{
		for( InterfaceListener listener : getInterfaceListeners() )
			listener.requestRemoved( request );
	}

	private final WsdlProject project;
	private String id = ModelSupport.generateModelItemID();
	private String name;
	private String description;
	private String definition;

	protected AbstractInterface( WsdlProject project, String name )
	{
		this.project = project;
		this.name = name;
	}

	/**
	 * The kind of interface, e.g. "rest" or "wsdl".
	 */
	public abstract String getType();

	public String getInterfaceType()
	{
		return getType();
	}

	public int getOperationCount()
	{
		return getOperationList().size();
	}

	/**
	 * Every operation of the interface, nested ones included.
	 */
	public List<Operation> getAllOperations()
	{
		return new ArrayList<Operation>( getOperationList() );
	}

	public Operation getOperationAt( int index )
	{
		return getOperationList().get( index );
	}

	/**
	 * The URL of the definition (WSDL, WADL...) the interface was imported from.
	 */
	public String getDefinition()
	{
		return definition;
	}

	public String getTechnicalId()
	{
		return definition != null ? definition : getName();
	}

	public void setDefinition( String definition )
	{
		this.definition = definition;
	}

	public WsdlProject getProject()
	{
		return project;
	}

	public ModelItem getParent()
	{
		return project;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		String old = this.name;
		this.name = name;
		notifyPropertyChanged( NAME_PROPERTY, old, name );
	}

	public String getId()
	{
		return id;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	public Settings getSettings()
	{
		return project.getSettings();
	}

	public void release()
	{
	}

	/**
	 * Writes the interface (id, name, type, description, definition and endpoints) into the config the project saves.
	 */
	public void saveConfig( InterfaceConfig config )
	{
		config.setId( id );
		config.setName( name );
		config.setType( getType() );
		if( description != null )
			config.setDescription( description );
		if( definition != null )
			config.setDefinition( definition );
		config.setEndpointArray( getEndpoints() );
		config.addNewSettings();
	}

	/**
	 * Reads back what saveConfig wrote; a definition given as a relative path is taken from the project's folder.
	 */
	protected void loadConfig( InterfaceConfig config )
	{
		if( config.getId() != null )
			id = config.getId();
		description = config.getDescription();
		definition = config.getDefinition();
		if( definition != null && !definition.contains( ":" ) && !new File( definition ).isAbsolute()
				&& project.getPath() != null )
			definition = new File( new File( project.getPath() ).getAbsoluteFile().getParentFile(), definition ).toURI()
					.toString();
		for( String endpoint : config.getEndpointList() )
			addEndpoint( endpoint );
	}
}
