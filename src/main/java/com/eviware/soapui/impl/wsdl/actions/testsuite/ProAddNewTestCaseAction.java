/*
 * Asks the user for a new test case name, adds a test case with that name to the suite, records a
 * create-test-case analytics action and opens the new test case's desktop panel. A null name from
 * the prompt ends the action without changing anything.
 */
package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;

public class ProAddNewTestCaseAction extends AddNewTestCaseAction {

	public void perform(WsdlTestSuite target, Object param) {

		String name = ModelItemNamer.promptForUniqueName("New", "TestCase", target,
				ModelItemNamer.NamingStrategy.PROVIDE_DEFAULT_NAME);
		if (name == null) {
			return;
		}

		// Composite projects get an extra exact-match check against the names of the suite's
		// existing test cases. A clash shows an error and adds nothing. The cast requires the
		// project to be a WsdlProjectPro. Both branches otherwise create and open the test case
		// the same way.
		if (((WsdlProjectPro) target.getProject()).isComposite()) {
			for (TestCase testCase : target.getTestCaseList()) {
				if (name.equals(testCase.getName())) {
					UISupport.showErrorMessage("Composite project: TestCase with this name already exists.");
					return;
				}
			}
			WsdlTestCase wtc = target.addNewTestCase(name);
			Analytics.trackAction(ReadyApiActions.CREATE_TEST_CASE);
			UISupport.showDesktopPanel(wtc);

		} else {
			WsdlTestCase wtc = target.addNewTestCase(name);
			Analytics.trackAction(ReadyApiActions.CREATE_TEST_CASE);
			UISupport.showDesktopPanel(wtc);

		}
	}
}
