// Stand-in for the SoapUI host core: told when a component's title should be highlighted (e.g. its content changed).
package com.eviware.soapui.support.components;

public interface ComponentTitleHighlightListener
{
	public void setHighlighted( boolean highlighted );
}
