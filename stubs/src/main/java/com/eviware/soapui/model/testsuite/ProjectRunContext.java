// Stand-in for the SoapUI host core: the context of a project run.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.project.Project;

public interface ProjectRunContext extends TestRunContext
{
	public Project getProject();
}
