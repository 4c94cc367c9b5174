// Stand-in for the SoapUI host core: a test property listener with empty methods.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class TestPropertyListenerAdapter implements TestPropertyListener
{
	public void propertyAdded( String name )
	{
	}

	public void propertyRemoved( String name )
	{
	}

	public void propertyRenamed( String oldName, String newName )
	{
	}

	public void propertyValueChanged( String name, String oldValue, String newValue )
	{
	}

	public void propertyMoved( String name, int oldIndex, int newIndex )
	{
	}
}
