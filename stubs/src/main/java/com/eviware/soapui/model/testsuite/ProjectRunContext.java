// Stand-in for the SoapUI host core: the context of a project run.
package com.eviware.soapui.model.testsuite;

public interface ProjectRunContext extends TestRunContext
{
}
