/*
 * Reports a failed or canceled run with an error text and, optionally, the tested item and the
 * elapsed time. All shorter constructors end in the six-argument one and fill in what they omit:
 * comparison false, test item null, time 0 and canceled false.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;

public class TestRunFailedMessage extends TestRunMessage {
	private String text;
	private ModelItem testModelItem;
	private long timeTaken;
	private boolean canceled;
	
	public TestRunFailedMessage(String text, ModelItem owner, boolean comparison, ModelItem testModelItem, long timeTaken, boolean canceled) {
		super(owner, comparison);
		this.text = text;
		this.timeTaken = timeTaken;
		this.canceled = canceled;
		this.testModelItem = testModelItem;
	}
	
	/**
	 * Used when no tested item or timing is known, so receivers can get a null test item and a
	 * zero time.
	 */
	public TestRunFailedMessage(String text, ModelItem owner, boolean comparison) {
		this(text, owner, comparison, null, 0, false);
	}
	
	public TestRunFailedMessage(String text, ModelItem owner, ModelItem testModelItem, long timeTaken, boolean canceled) {
		this(text, owner, false, testModelItem, timeTaken,canceled);
	}

	/**
	 * Simplest form: a failure text for an owner, outside any comparison run.
	 */
	public TestRunFailedMessage( String text, ModelItem owner ) {
		this( text, owner, false  );
	}

	public String getText() {
		return this.text;
	}

	public ModelItem getTestModelItem() {
		return testModelItem;
	}
	
	public long getTimeTaken() {
		return timeTaken;
	}

	public boolean isCanceled() {
		return canceled;
	}
	
	
	
	
}
