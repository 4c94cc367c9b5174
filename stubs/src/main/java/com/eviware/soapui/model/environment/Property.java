// Stand-in for the SoapUI host core: a property of a project's environment.
package com.eviware.soapui.model.environment;

public interface Property
{
}
