/*
 * Reports that a run stopped. It carries a text and the run's execution id, and optionally the
 * tested item and the elapsed time. Each constructor ends in the six-argument one, and omitted
 * values default to a false comparison flag, a null test item and zero time.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;

public class TestRunStoppedMessage extends TestRunMessage  {
	private String text;
	private ModelItem testModelItem;
	private String executionId;
	private long timeTaken;
	
	/**
	 * Used when no item or timing is known, so testModelItem stays null and timeTaken stays 0.
	 */
	public TestRunStoppedMessage(String text, ModelItem owner, boolean comparison, String executionId ) {
		this(text, owner, comparison, executionId, null, 0L);
	}

	public TestRunStoppedMessage(String text, ModelItem owner, boolean comparison, String executionId, ModelItem testModelItem, long timeTaken) {
		super(owner, comparison);
		this.text = text;
		this.executionId = executionId;
		this.testModelItem = testModelItem;
		this.timeTaken = timeTaken;
	}
	
	/**
	 * Same as the full form but always outside a comparison run.
	 */
	public TestRunStoppedMessage(String text, ModelItem owner, String executionId, ModelItem testModelItem, long timeTaken) {
		this(text, owner, false, executionId, testModelItem, timeTaken);
	}
	
	public TestRunStoppedMessage( String text, ModelItem owner, String executionId ) {
		this( text, owner, false, executionId );
	}

	
	public String getText() {
		return this.text;
	}
	
	public String getExecutionId() {
		return executionId;
	}

	public ModelItem getTestModelItem() {
		return testModelItem;
	}
	
	public long getTimeTaken() {
		return timeTaken;
	}

}
