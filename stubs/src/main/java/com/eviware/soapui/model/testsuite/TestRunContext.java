// Stand-in for the SoapUI host core: the context of a test run.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.SubmitContext;

public interface TestRunContext extends SubmitContext
{
	public TestRunner getTestRunner();

	public TestRunnable getTestRunnable();

	/**
	 * The id of this run, shared by what it stores of itself (e.g. in the run history).
	 */
	public String getExecutionId();
}
