// Stand-in for the SoapUI host core: the ids of the WSDL and project file settings.
package com.eviware.soapui.settings;

public interface WsdlSettings
{
	public static final String CACHE_WSDLS = WsdlSettings.class.getSimpleName() + "@cache-wsdls";

	public static final String PRETTY_PRINT_PROJECT_FILES = WsdlSettings.class.getSimpleName() + "@pretty-print-project-files";
}
