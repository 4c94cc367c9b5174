// Stand-in for the TestComplete integration: the projects of the project suite opened in TestComplete; without COM automation none are read.
package com.eviware.soapui.testcomplete.Impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.eviware.soapui.testcomplete.TestComplete;

public class TestCompleteProjectSuite
{
	private final Map<String, TestCompleteProject> projects = new LinkedHashMap<String, TestCompleteProject>();

	/**
	 * Reads the projects of the suite opened in the integration; the stand-in integration lists none.
	 */
	public void loadProjects( TestComplete.IntegrationManager integrationManager )
	{
		projects.clear();
	}

	public List<String> enumProjectNames()
	{
		return new ArrayList<String>( projects.keySet() );
	}

	public TestCompleteProject getProject( String name )
	{
		return projects.get( name );
	}
}
