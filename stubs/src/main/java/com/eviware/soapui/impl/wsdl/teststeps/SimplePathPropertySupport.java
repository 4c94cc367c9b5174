// Stand-in for the SoapUI host core: a file or folder path held by a model item, expanded and resolved on use.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.resolver.ResolveContext;

import java.io.File;

public class SimplePathPropertySupport
{
	private final AbstractWsdlModelItem<?> modelItem;
	private String value;

	public SimplePathPropertySupport( AbstractWsdlModelItem<?> modelItem )
	{
		this.modelItem = modelItem;
	}

	public String getPropertyValue()
	{
		return value;
	}

	/**
	 * Sets the path without notifying.
	 */
	public void setPropertyValue( String value )
	{
		this.value = value;
	}

	public void set( String value )
	{
		String oldValue = this.value;
		this.value = value;
		notifyUpdate( oldValue, value );
	}

	protected void notifyUpdate( String oldValue, String newValue )
	{
	}

	public String expand()
	{
		return expand( new DefaultPropertyExpansionContext( modelItem ) );
	}

	public String expand( PropertyExpansionContext context )
	{
		return PathUtils.resolvePath( PropertyExpander.expandProperties( context, value ), modelItem );
	}

	public void resolveFile( ResolveContext<?> context, String errorDescription, String extension, String fileType,
			boolean notify )
	{
		resolve( context, errorDescription, false );
	}

	public void resolveFolder( ResolveContext<?> context, String errorDescription, boolean notify )
	{
		resolve( context, errorDescription, true );
	}

	private void resolve( ResolveContext<?> context, String errorDescription, boolean folder )
	{
		String path = expand();
		if( path == null || path.length() == 0 )
			return;

		File file = new File( path );
		if( !file.exists() || file.isDirectory() != folder )
			context.addPathToResolve( modelItem, errorDescription, path );
	}
}
