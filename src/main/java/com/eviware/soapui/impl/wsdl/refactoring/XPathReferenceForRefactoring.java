/*
 * Adapts an XPathReference to XPathForRefactoring by delegating label and path access. It records
 * whether setXPath was called, so that update only pushes references that were rewritten.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.support.XPathReference;

public class XPathReferenceForRefactoring implements XPathForRefactoring
{
	private final XPathReference xpathReference;
	private Operation operation;
	private final boolean request;
	/**
	 * Set by setXPath and never reset, so every later update call pushes the reference.
	 */
	private boolean xpathChanged;

	public XPathReferenceForRefactoring( XPathReference item, Operation operation, boolean request )
	{
		this.xpathReference = item;
		this.operation = operation;
		this.request = request;
	}

	@Override
	public String toString()
	{
		return "XPathForRefactoring: " + xpathReference.getLabel();
	}

	@Override
	public String getLabel()
	{
		return xpathReference.getLabel();
	}

	@Override
	public String getXPath()
	{
		return xpathReference.getXPath();
	}

	@Override
	public void setXPath( String xpath )
	{
		xpathChanged = true;
		xpathReference.setXPath( xpath );
	}

	@Override
	public boolean isRequest()
	{
		return request;
	}

	@Override
	public Operation getOperation()
	{
		return operation;
	}

	/**
	 * Does nothing unless setXPath was called. Exceptions from the reference update are printed
	 * and swallowed, so the caller can go on updating other references.
	 */
	@Override
	public void update()
	{
		if( !xpathChanged )
			return;

		try
		{
			xpathReference.update();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

}
