// Stand-in for the SoapUI host core: a listener to changes of a project's environment properties.
package com.eviware.soapui.model.environment;

public interface EnvironmentListener
{
	public void propertyValueChanged( Property property );
}
