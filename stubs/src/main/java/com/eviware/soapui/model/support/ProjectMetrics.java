// Stand-in for the SoapUI host core: counts of a project's tests and mock services (virts).
package com.eviware.soapui.model.support;

import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;

public class ProjectMetrics
{
	private final WsdlProject project;

	public ProjectMetrics( WsdlProject project )
	{
		this.project = project;
	}

	public int getTestCaseCount()
	{
		int count = 0;
		for( WsdlTestSuite testSuite : project.getTestSuiteList() )
			count += testSuite.getTestCaseCount();
		return count;
	}

	public int getTestStepCount()
	{
		int count = 0;
		for( WsdlTestSuite testSuite : project.getTestSuiteList() )
			count += new TestSuiteMetrics( testSuite ).getTestStepCount();
		return count;
	}

	public int getAssertionCount()
	{
		int count = 0;
		for( WsdlTestSuite testSuite : project.getTestSuiteList() )
			count += new TestSuiteMetrics( testSuite ).getAssertionCount();
		return count;
	}

	public int getLoadTestCount()
	{
		int count = 0;
		for( WsdlTestSuite testSuite : project.getTestSuiteList() )
			count += new TestSuiteMetrics( testSuite ).getLoadTestCount();
		return count;
	}

	public int getMockOperationCount()
	{
		int count = 0;
		for( MockService mockService : project.getMockServiceList() )
			count += mockService.getMockOperationList().size();
		return count;
	}

	public int getMockResponseCount()
	{
		int count = 0;
		for( MockService mockService : project.getMockServiceList() )
			for( Object operation : mockService.getMockOperationList() )
				count += ( ( MockOperation )operation ).getMockResponses().size();
		return count;
	}

	public int getRestMockActionCount()
	{
		int count = 0;
		for( RestMockService mockService : project.getRestMockServiceList() )
			count += mockService.getMockOperationList().size();
		return count;
	}

	public int getRestMockResponseCount()
	{
		int count = 0;
		for( RestMockService mockService : project.getRestMockServiceList() )
			for( RestMockAction action : mockService.getMockOperationList() )
				count += action.getMockResponses().size();
		return count;
	}

	/**
	 * JMS virts are custom mock services of the virt server; the host has none (see WsdlProject.getCustomMockServiceCount).
	 */
	public int getJmsMockServiceCount()
	{
		return 0;
	}

	public int getJmsRouteCount()
	{
		return 0;
	}

	public int getJmsVirtResponseCount()
	{
		return 0;
	}
}
