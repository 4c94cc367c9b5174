/*
 * Adapts a mutable property expansion to the XPath refactoring interface and records the operation
 * and whether it belongs to the request. setXPath writes through at once and marks the object as
 * changed. update commits to the expansion only after such a change and prints failures instead of
 * throwing them.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.propertyexpansion.MutablePropertyExpansion;

public class PropertyExpansionXPathForRefactoring implements XPathForRefactoring
{
	private final boolean request;
	private Operation operation;
	private boolean updated;
	private final MutablePropertyExpansion propertyExpansion;

	public PropertyExpansionXPathForRefactoring( MutablePropertyExpansion propertyExpansion,
			Operation operation, boolean request )
	{
		this.operation = operation;
		this.propertyExpansion = propertyExpansion;
		this.request = request;
	}

	public String toString()
	{
		return "XPathForRefactoring: " + propertyExpansion.getContainerInfo();
	}

	public String getLabel()
	{
		return propertyExpansion.getContainerInfo();
	}

	public String getXPath()
	{
		return propertyExpansion.getXPath();
	}

	public void setXPath( String xpath )
	{
		updated = true;
		propertyExpansion.setXPath( xpath );
	}

	public boolean isRequest()
	{
		return request;
	}

	public Operation getOperation()
	{
		return operation;
	}

	/**
	 * Does nothing unless setXPath was called, so expansions that were never changed are left
	 * alone.
	 */
	public void update()
	{
		if( !updated )
			return;

		try
		{
			propertyExpansion.update();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
