// Stand-in for the SoapUI host core: an inspector tab that shows a Groovy script editor.
package com.eviware.soapui.support.components;

public class GroovyEditorInspector extends JComponentInspector<GroovyEditorComponent>
{
	public GroovyEditorInspector( GroovyEditorComponent component, String title, String description )
	{
		super( component, title, description, true );
	}

	@Override
	public void release()
	{
		getComponent().release();
	}
}
