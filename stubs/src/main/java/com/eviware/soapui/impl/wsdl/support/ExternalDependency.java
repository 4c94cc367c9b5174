// Stand-in for the SoapUI host core: a file or folder outside the project that the project needs.
package com.eviware.soapui.impl.wsdl.support;

public interface ExternalDependency
{
	public enum Type
	{
		FILE, FOLDER
	}
}
