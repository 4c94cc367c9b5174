// Stand-in for the SoapUI host core: a step of a test case.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;

public interface TestStep extends ModelItem, TestPropertyHolder, TestModelItem, ResultContainer
{
	public TestCase getTestCase();

	public boolean isDisabled();

	public String getLabel();

	public void prepare( TestCaseRunner testRunner, TestCaseRunContext testRunContext ) throws Exception;

	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext );

	public boolean cancel();

	public void finish( TestCaseRunner testRunner, TestCaseRunContext testRunContext );
}
