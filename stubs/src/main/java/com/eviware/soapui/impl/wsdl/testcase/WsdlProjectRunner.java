// Stand-in for the SoapUI host core: runs the enabled test suites of a project, in order or (PARALLEL run type) at the same time.
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlProjectRunner extends
		AbstractCompositeTestRunner<WsdlProject, WsdlTestSuite, TestSuiteRunner, ProjectRunListener> implements ProjectRunner
{
	private final WsdlProjectRunContext runContext;

	public WsdlProjectRunner( WsdlProject project, StringToObjectMap properties )
	{
		super( project, ProjectRunListener.class, "#ProjectRunner#" );
		this.runContext = new WsdlProjectRunContext( this, properties );
	}

	public WsdlProject getProject()
	{
		return getTestRunnable();
	}

	public ProjectRunContext getRunContext()
	{
		return runContext;
	}

	protected ProjectRunListener[] getOwnListeners()
	{
		return getProject().getProjectRunListeners();
	}

	protected List<WsdlTestSuite> getItems()
	{
		return getProject().getTestSuiteList();
	}

	protected boolean isParallel()
	{
		return getProject().getRunType() == TestSuite.TestSuiteRunType.PARALLEL;
	}

	protected boolean isDisabled( WsdlTestSuite testSuite )
	{
		return testSuite.isDisabled();
	}

	protected TestSuiteRunner runItem( WsdlTestSuite testSuite, StringToObjectMap properties )
	{
		return testSuite.run( properties, false );
	}

	protected void beforeRun( ProjectRunListener listener )
	{
		listener.beforeRun( this, runContext );
	}

	protected void beforeItem( ProjectRunListener listener, WsdlTestSuite testSuite )
	{
		listener.beforeTestSuite( this, runContext, testSuite );
	}

	protected void afterItem( ProjectRunListener listener, TestSuiteRunner testSuiteRunner )
	{
		listener.afterTestSuite( this, runContext, testSuiteRunner );
	}

	protected void afterRun( ProjectRunListener listener )
	{
		listener.afterRun( this, runContext );
	}
}
