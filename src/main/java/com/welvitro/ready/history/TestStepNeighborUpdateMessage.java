/*
 * Notifies listeners of the owner item with a test case attached, never as part of a comparison
 * run.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;

public class TestStepNeighborUpdateMessage extends TestRunMessage {
	private TestCase testCase;
	
	
	public TestStepNeighborUpdateMessage( TestCase testCase, ModelItem owner  ) {
		super(owner);

		this.testCase = testCase;
	}
	
	public TestCase getTestCase() {
		return testCase;
	}
}
