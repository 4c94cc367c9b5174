// Stand-in for the SoapUI host core: an XPath held in the named bean property of a target object.
package com.eviware.soapui.model.support;

import java.beans.PropertyDescriptor;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.testsuite.TestProperty;

public class XPathReferenceImpl implements XPathReference
{
	private final String label;
	private final Object target;
	private final String xpathPropertyName;
	private String xpath;
	private boolean xpathSet;

	public XPathReferenceImpl( String label, TestProperty contextProperty, Object target, String xpathPropertyName )
	{
		this.label = label;
		this.target = target;
		this.xpathPropertyName = xpathPropertyName;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	/**
	 * The XPath set with setXPath, else the one in the target's property.
	 */
	public String getXPath()
	{
		return xpathSet ? xpath : ( String )invoke( true, null );
	}

	public void setXPath( String xpath )
	{
		this.xpath = xpath;
		xpathSet = true;
	}

	public void update()
	{
		if( xpathSet )
			invoke( false, xpath );
	}

	// reads or writes the target's bean property
	private Object invoke( boolean read, String value )
	{
		try
		{
			PropertyDescriptor descriptor = new PropertyDescriptor( xpathPropertyName, target.getClass() );
			return read ? descriptor.getReadMethod().invoke( target ) : descriptor.getWriteMethod().invoke( target, value );
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
			return null;
		}
	}
}
