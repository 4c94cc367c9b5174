// Stand-in for the SoapUI host core: a factory of one kind of editor inspector, known by its inspector id.
package com.eviware.soapui.support.editor.registry;

public interface InspectorFactory
{
	public String getInspectorId();
}
