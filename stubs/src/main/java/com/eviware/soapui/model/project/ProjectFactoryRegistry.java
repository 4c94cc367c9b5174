// Stand-in for the SoapUI host core: the project factories by project type ("wsdl").
package com.eviware.soapui.model.project;

import java.util.HashMap;
import java.util.Map;

public class ProjectFactoryRegistry
{
	private static final Map<String, ProjectFactory<?>> factories = new HashMap<String, ProjectFactory<?>>();

	public static synchronized void registrerProjectFactory( String projectType, ProjectFactory<?> factory )
	{
		factories.put( projectType, factory );
	}

	/**
	 * @return the factory registered for the project type, or null
	 */
	public static synchronized ProjectFactory<?> getProjectFactory( String projectType )
	{
		return factories.get( projectType );
	}
}
