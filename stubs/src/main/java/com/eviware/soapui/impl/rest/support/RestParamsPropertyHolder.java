// Stand-in for the SoapUI host core: the parameters of a REST request, in order.
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.model.testsuite.TestPropertyListener;

public interface RestParamsPropertyHolder
{
	public enum ParameterStyle
	{
		QUERY, TEMPLATE, HEADER, MATRIX, PLAIN
	}

	public int getPropertyCount();

	public RestParamProperty getPropertyAt( int index );

	public RestParamProperty getProperty( String name );

	/**
	 * Adds a parameter of the name (query style), or returns the one there.
	 */
	public RestParamProperty addProperty( String name );

	public RestParamProperty removeProperty( String name );

	public void addTestPropertyListener( TestPropertyListener listener );

	public void removeTestPropertyListener( TestPropertyListener listener );
}
