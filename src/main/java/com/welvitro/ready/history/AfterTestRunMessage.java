/*
 * Carries the result of a finished run to listeners: the per-step comparison results and whether a
 * baseline existed, along with the owner and comparison flag held by the base message.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.tools.history.ComparedTestStepResult;

import java.util.Collection;

import javax.annotation.concurrent.Immutable;

@Immutable
public class AfterTestRunMessage extends TestRunMessage {
	private Collection<ComparedTestStepResult> diffs;
	private boolean baseline;
	
	public AfterTestRunMessage(ModelItem owner, boolean baseline, Collection<ComparedTestStepResult> diffs, boolean comparison ) {
		super(owner, comparison);
		this.baseline = baseline;
		
		this.diffs = diffs;
	}

	public Collection<ComparedTestStepResult> getDiffs() {
		return diffs;
	}

	public boolean hasBaseline() {
		return baseline;
	}

}
