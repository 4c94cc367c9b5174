/*
 * Delivers one test step result to listeners along with a step count, addressed by the owner item.
 * The three-argument constructor marks the message as outside a comparison run.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class TestRunTestStepResultMessage extends TestRunMessage {
	private TestStepResult result;
	private int stepCount;
	
	
	public TestRunTestStepResultMessage(TestStepResult result, ModelItem owner, int stepCount) {
		this( result, owner, stepCount, false);
	}
	
	public TestRunTestStepResultMessage(TestStepResult result, ModelItem owner, int stepCount, boolean comparison) {
		super(owner, comparison);
		this.result = result;
		this.stepCount = stepCount;
	}
	
	
	public int getStepCount() {
		return stepCount;
	}

	public TestStepResult getResult() {
		return result;
	}
}
