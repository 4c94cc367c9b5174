// Stand-in for the SoapUI host core: a listener of a project run.
package com.eviware.soapui.model.testsuite;

public interface ProjectRunListener
{
	public void beforeRun( ProjectRunner projectRunner, ProjectRunContext runContext );

	public void beforeTestSuite( ProjectRunner projectRunner, ProjectRunContext runContext, TestSuite testSuite );

	public void afterTestSuite( ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner );

	public void afterRun( ProjectRunner projectRunner, ProjectRunContext runContext );
}
