// Stand-in for the SoapUI host core: a model item backed by an XMLBeans config.
package com.eviware.soapui.impl.wsdl;

import java.lang.reflect.Method;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.xmlbeans.XmlObject;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.settings.SettingsImpl;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.resolver.ResolveContext;

public abstract class AbstractWsdlModelItem<T extends XmlObject> extends AbstractModelItem
{
	public static final String DESCRIPTION_PROPERTY = ModelItem.class.getName() + "@description";
	public static final String ICON_PROPERTY = ModelItem.class.getName() + "@icon";

	/**
	 * What is being done to the item from outside the program, e.g. reloading it from its file.
	 */
	public enum ExternalAction
	{
		Reloading
	}

	private T config;
	private final ModelItem parent;
	private ExternalAction externalAction;
	private ImageIcon icon;
	private Settings settings;

	protected AbstractWsdlModelItem( T config, ModelItem parent, String icon )
	{
		this.config = config;
		this.parent = parent;
		if( icon != null )
			this.icon = UISupport.createImageIcon( icon );
	}

	public T getConfig()
	{
		return config;
	}

	public void setConfig( T config )
	{
		this.config = config;
	}

	public ModelItem getParent()
	{
		return parent;
	}

	public ExternalAction getExternalAction()
	{
		return externalAction;
	}

	public void setExternalAction( ExternalAction externalAction )
	{
		this.externalAction = externalAction;
	}

	public ImageIcon getIcon()
	{
		return icon;
	}

	public void setIcon( ImageIcon icon )
	{
		ImageIcon old = this.icon;
		this.icon = icon;
		notifyPropertyChanged( ICON_PROPERTY, old, icon );
	}

	public String getName()
	{
		return ( String )invokeConfig( "getName" );
	}

	public void setName( String name )
	{
		String old = getName();
		invokeConfig( "setName", name );
		notifyPropertyChanged( NAME_PROPERTY, old, name );
	}

	public String getId()
	{
		String id = ( String )invokeConfig( "getId" );
		if( id == null && hasConfigMethod( "setId" ) )
		{
			id = ModelSupport.generateModelItemID();
			invokeConfig( "setId", id );
		}
		return id;
	}

	public String getDescription()
	{
		return ( String )invokeConfig( "getDescription" );
	}

	public void setDescription( String description )
	{
		String old = getDescription();
		invokeConfig( "setDescription", description );
		notifyPropertyChanged( DESCRIPTION_PROPERTY, old, description );
	}

	public Settings getSettings()
	{
		if( settings == null )
			settings = new SettingsImpl( parent == null ? SoapUI.getSettings() : parent.getSettings() );
		return settings;
	}

	public void afterLoad()
	{
	}

	public void beforeSave()
	{
	}

	public void release()
	{
	}

	/**
	 * Lets the item's children (and so theirs) tell what they refer to that can't be found (files, steps...); a plain
	 * item itself refers to nothing.
	 */
	public void resolve( ResolveContext<?> context )
	{
		List<? extends ModelItem> children = getChildren();
		if( children != null )
			for( ModelItem child : children )
				if( child instanceof AbstractWsdlModelItem )
					( ( AbstractWsdlModelItem<?> )child ).resolve( context );
	}

	/**
	 * Adds the files and folders outside the project that the item needs; a plain item needs none.
	 */
	protected void addExternalDependencies( List<ExternalDependency> dependencies )
	{
	}

	private boolean hasConfigMethod( String name )
	{
		for( Method method : config.getClass().getMethods() )
			if( method.getName().equals( name ) )
				return true;
		return false;
	}

	// config beans differ in type but share getName/setName/getId/getDescription...
	private Object invokeConfig( String name, String... args )
	{
		if( config == null || !hasConfigMethod( name ) )
			return null;
		try
		{
			if( args.length == 0 )
				return config.getClass().getMethod( name ).invoke( config );
			return config.getClass().getMethod( name, String.class ).invoke( config, ( Object )args[0] );
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
			return null;
		}
	}

	/**
	 * Runs a script of this item with the variables log, context, runner and the item itself under the given name;
	 * nothing when there is no script.
	 */
	protected Object runScript( String script, String itemVariable, Object runContext, Object runner ) throws Exception
	{
		if( script == null || script.trim().length() == 0 )
			return null;
		com.eviware.soapui.support.scripting.SoapUIScriptEngine engine = com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry
				.create( this );
		try
		{
			engine.setScript( script );
			engine.setVariable( "log", com.eviware.soapui.SoapUI.log );
			engine.setVariable( "context", runContext );
			engine.setVariable( "runner", runner );
			engine.setVariable( itemVariable, this );
			return engine.run();
		}
		finally
		{
			engine.release();
		}
	}
}
