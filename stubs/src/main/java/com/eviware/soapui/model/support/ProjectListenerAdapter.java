// Stand-in for the SoapUI host core: a project listener with empty methods.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.TestSuite;

public class ProjectListenerAdapter implements ProjectListener
{
	public void testSuiteAdded( TestSuite testSuite )
	{
	}

	public void testSuiteRemoved( TestSuite testSuite )
	{
	}

	public void testSuiteMoved( TestSuite testSuite, int index, int offset )
	{
	}

	public void interfaceUpdated( Interface iface )
	{
	}
}
