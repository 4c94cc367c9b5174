/*
 * Captures a failed step result into plain string fields at construction, so a report can read
 * them later through getters without holding the result itself. Step, test case and suite names,
 * messages and an icon path come from the result's TestStep when one is present; otherwise only a
 * placeholder step name is set. The detail text is the result's full written output only when the
 * "Complete Error Logs" setting is on.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.support.types.StringList;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Wrapper for a failed TestStep result.
 */
public class FailedTestStepResultWrapper {
	/**
	 * Both are assigned on every constructor path, which lets them be final; the other fields stay
	 * null when no TestStep is available.
	 */
	private final String stepName, detail;
	private String testCaseName;
	private String testSuiteName;

	public FailedTestStepResultWrapper(TestStepResult result) {
		// Check the TestStep still exists
		if (result != null && result.getTestStep() != null) {
			TestStep testStep = result.getTestStep();
			stepName = testStep.getName();
			testCaseName = testStep.getTestCase().getName();
			testSuiteName = testStep.getTestCase().getTestSuite().getName();
			this.messages = result.getMessages();
			this.icon = ModelItemIconFactory.getIconPath(testStep);
			// strip the leading slash from the icon path
			if (this.icon != null && this.icon.charAt(0) == '/') {
				this.icon = this.icon.substring(1);
			}
		} else {
			stepName = "<failed step -- no response>";
		}

		// Detail does not depend on the step still existing: a result whose step is gone still
		// yields its written output when the setting is on.
		if (result != null && SoapUI.getSettings().getBoolean("Complete Error Logs")) {
			StringWriter writer = new StringWriter();
			result.writeTo(new PrintWriter(writer));
			detail = writer.toString();
		} else {
			detail="<Error Detail disabled>";
		}
	}

	public String getTestStepName() {
		return stepName;
	}

	public String getTestCaseName() {
		return testCaseName;
	}

	public String getTestSuiteName() {
		return testSuiteName;
	}

	public String getDetail() {
		return detail;
	}

	/**
	 * Wraps the stored array in a new StringList on each call.
	 */
	public StringList getMessages() {
		return new StringList(messages);
	}

	public String getIcon() {
		return icon;
	}

	private String[] messages;
	private String icon;
}
