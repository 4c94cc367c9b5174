// Stand-in for the SoapUI host core: a project run listener that ignores every event, for subclasses to pick theirs.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

public class ProjectRunListenerAdapter implements ProjectRunListener
{
	public void beforeRun( ProjectRunner projectRunner, ProjectRunContext runContext )
	{
	}

	public void beforeTestSuite( ProjectRunner projectRunner, ProjectRunContext runContext, TestSuite testSuite )
	{
	}

	public void afterTestSuite( ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner )
	{
	}

	public void afterRun( ProjectRunner projectRunner, ProjectRunContext runContext )
	{
	}
}
