// Stand-in for the SoapUI host core: a listener of project changes.
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.MockService;

public interface ProjectListener
{
	public void testSuiteAdded( TestSuite testSuite );

	public void testSuiteRemoved( TestSuite testSuite );

	public void testSuiteMoved( TestSuite testSuite, int index, int offset );

	public void interfaceAdded( Interface iface );

	public void interfaceRemoved( Interface iface );

	public void interfaceUpdated( Interface iface );

	public void environmentAdded( Environment environment );

	public void environmentRemoved( Environment environment, int index );

	public void environmentRenamed( Environment environment, String oldName, String newName );

	public void environmentSwitched( Environment environment );

	public default void afterLoad( Project project )
	{
	}

	public default void beforeSave( Project project )
	{
	}

	public default void mockServiceAdded( MockService mockService )
	{
	}

	public default void mockServiceRemoved( MockService mockService )
	{
	}

	public default void loadUITestAdded( LoadTestModelItem loadUITest )
	{
	}

	public default void loadUITestRemoved( LoadTestModelItem loadUITest )
	{
	}
}
