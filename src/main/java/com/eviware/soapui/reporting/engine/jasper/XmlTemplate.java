/*
 * Presents one XML template, stored in an XmlBeans XmlTemplatesTypeConfig, as a renameable
 * string-typed test property. Name and value live in the config's nested property element, while
 * scope and path sit on the config itself. Changes to name, value and scope are announced to
 * registered PropertyChangeListeners with old and new values; path and config changes are not
 * announced.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlString;

/**
 * XmlTemplate object
 * 
 *
 */

public class XmlTemplate	implements RenameableTestProperty, XmlTemplateInterface
{

	private XmlTemplatesTypeConfig config;
	private ModelItem	modelItem;
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
	
	public XmlTemplate()
	{
		// The nested property element is added at once because getName, getValue and their setters
		// all go through getProperty().
		this.config = XmlTemplatesTypeConfig.Factory.newInstance();
		this.config.addNewProperty();
	}

	/**
	 * Uses the given config as is; it must already hold a property element for name and value
	 * access to work.
	 */
	public XmlTemplate( XmlTemplatesTypeConfig config2 )
	{
		this.config = config2;
	}
	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}
	
	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	public void setName( String newName )
	{
		
		String oldName = getName();
		this.config.getProperty().setName( newName );
		// The new value is read back from the config, and PropertyChangeSupport sends no event
		// when old and new are equal and non-null.
		propertyChangeSupport.firePropertyChange( "name", oldName, this.config.getProperty().getName() );
	}

	public String getDefaultValue()
	{
		return null;
	}

	public String getDescription()
	{
		return null;
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	public String getName()
	{
		return this.config.getProperty().getName();
	}

	public QName getType()
	{
		// Reports the XmlBeans string type's QName, which getSchemaType then looks up in the
		// built-in type system.
		return XmlString.type.getName();
	}

	public String getValue()
	{
		return this.config.getProperty().getValue();
	}

	public boolean isReadOnly()
	{
		return false;
	}

	public void setValue( String newValue )
	{
		String oldValue = getValue();
		this.config.getProperty().setValue( newValue );
		propertyChangeSupport.firePropertyChange( "value", oldValue, this.config.getProperty().getValue() );
		
	}

	public ScopeTypeConfig.Enum getScope()
	{
		return this.config.getScope();
	}
	
	public void setScope( com.eviware.soapui.config.ScopeTypeConfig.Enum scopeType )
	{
		ScopeTypeConfig.Enum oldScope = getScope();
		this.config.setScope( scopeType );
		propertyChangeSupport.firePropertyChange( "scope", oldScope, this.config.getScope() );
		
	}

	/**
	 * Replaces the backing config without a change event, so listeners are not told that name,
	 * value or scope may now differ.
	 */
	public void setConfig( XmlTemplatesTypeConfig config )
	{
		this.config = config;
	}

	public void setPath( String path )
	{
		this.config.setPath( path );
	}

	public String getPath()
	{
		return this.config.getPath();
	}

	public XmlTemplatesTypeConfig getConfig()
	{
		return this.config;
	}

	public boolean isRequestPart()
	{
		return false;
	}

	public SchemaType getSchemaType()
	{
		return XmlBeans.getBuiltinTypeSystem().findType( getType() );
	}
	

}
