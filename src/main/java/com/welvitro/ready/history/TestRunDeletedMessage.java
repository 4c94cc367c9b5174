/*
 * Announces that one stored run, identified by its execution id, was deleted. It extends the
 * update message, so it is addressed either by an owner item or by a plain fallback id string.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;

public class TestRunDeletedMessage extends TestRunUpdateMessage {
	private String executionId;

	public TestRunDeletedMessage(ModelItem owner, String executionId) {
		super(owner);
		this.executionId = executionId;
	}

	public TestRunDeletedMessage(String fallbackId, String executionId) {
		super(fallbackId);
		this.executionId = executionId;
	}
	
	/**
	 * Matches only when the run is non-null, the id matches the owner or fallback id, and the
	 * run's execution id equals the stored one.
	 */
	public boolean isAdressedTo( TestRun testRun, String id ) {
		return (testRun != null && isAdressedTo(id) && testRun.getExecutionId().equals( executionId ));
	}
	
	/**
	 * Uses the item's id as the addressee, so it behaves like the id form.
	 */
	public boolean isAdressedTo( TestRun testRun, ModelItem modelItem ) {
		return (testRun != null  && isAdressedTo( testRun, modelItem.getId() ));
	}

	public String getExecutionId() {
		return executionId;
	}
}
