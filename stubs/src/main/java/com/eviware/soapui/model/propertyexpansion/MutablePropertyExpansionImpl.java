// Stand-in for the SoapUI host core: a property expansion that can write itself back into the bean property holding it.
package com.eviware.soapui.model.propertyexpansion;

import java.beans.PropertyDescriptor;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.testsuite.TestProperty;

public class MutablePropertyExpansionImpl extends PropertyExpansionImpl implements MutablePropertyExpansion
{
	private final Object container;
	private final String propertyName;
	private final boolean xpathOnly;

	public MutablePropertyExpansionImpl( TestProperty property, String xpath, Object container, String propertyName )
	{
		this( property, xpath, container, propertyName, false );
	}

	/**
	 * @param xpathOnly the container's property holds only the XPath, not the whole expansion
	 */
	public MutablePropertyExpansionImpl( TestProperty property, String xpath, Object container, String propertyName,
			boolean xpathOnly )
	{
		super( property, xpath );
		this.container = container;
		this.propertyName = propertyName;
		this.xpathOnly = xpathOnly;
	}

	public Object getContainer()
	{
		return container;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	/**
	 * Writes the expansion (or its XPath) to the container's bean property.
	 */
	public void update()
	{
		try
		{
			PropertyDescriptor descriptor = new PropertyDescriptor( propertyName, container.getClass() );
			descriptor.getWriteMethod().invoke( container, xpathOnly ? getXPath() : toString() );
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
		}
	}
}
