// Stand-in for the SoapUI host core: a runner of a project.
package com.eviware.soapui.model.testsuite;

import java.util.List;

import com.eviware.soapui.model.project.Project;

public interface ProjectRunner extends TestRunner
{
	public Project getProject();

	public List<TestSuiteRunner> getResults();
}
