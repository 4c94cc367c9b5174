// Stand-in for the SoapUI host core: told before and after an item (a step, a test) runs.
package com.eviware.soapui.model.testsuite;

public interface RunListener
{
	public void beforeRun( TestRunner testRunner, TestRunContext runContext );

	public void afterRun( TestRunner testRunner, TestRunContext runContext );
}
