// Stand-in for the SoapUI host core: a listener of property holder changes.
package com.eviware.soapui.model.testsuite;

public interface TestPropertyListener
{
	public void propertyAdded( String name );

	public void propertyRemoved( String name );

	public void propertyRenamed( String oldName, String newName );

	public void propertyValueChanged( String name, String oldValue, String newValue );

	public void propertyMoved( String name, int oldIndex, int newIndex );
}
