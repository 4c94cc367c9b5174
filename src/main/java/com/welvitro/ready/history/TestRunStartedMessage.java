/*
 * Announces that a run has started. It carries display text, flags for clear-on-run, parallel and
 * top-level execution, the tested item with its name and icon, and a start time. The five
 * constructors chain toward the nine-argument one, and omitted values default to the current time,
 * the tested item's own name and a false comparison flag.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;

import java.util.Date;

import javax.swing.ImageIcon;

public class TestRunStartedMessage extends TestRunMessage {
	private String text;
	private boolean clearOnRun;
	private boolean parallel;
	private boolean topLevel;
	private final ModelItem testModelItem;
	private final String testName;
	private final ImageIcon testIcon;
	private long timeStamp;
	
	public TestRunStartedMessage(ModelItem testModelItem, String text, boolean clearOnRun, boolean parallel, boolean topLevel, boolean comparison, ModelItem owner, String testName, long timeStamp ) {
		super(owner, comparison);
		this.testModelItem = testModelItem;
		this.text = text;
		this.clearOnRun = clearOnRun;
		this.parallel = parallel;
		this.topLevel = topLevel;
		this.testName = testName;
		// The icon is read from the tested item once, at construction, so testModelItem must not
		// be null here, and later icon changes on the item do not show up in this message.
		this.testIcon = testModelItem.getIcon();
		this.timeStamp = timeStamp;
	}

	public TestRunStartedMessage( ModelItem testModelItem, String testText, boolean clearOnRun, boolean parallel, boolean topLevel, boolean comparison, ModelItem owner, String testName) {
		// Stamps the message with the current time in milliseconds since the epoch, taken when the
		// message is built.
		this(testModelItem, testText, clearOnRun, parallel, topLevel, comparison, owner, testName, new Date().getTime());
	}
	
	public TestRunStartedMessage( ModelItem testModelItem, String testText, boolean clearOnRun, boolean parallel, boolean topLevel, boolean comparison, ModelItem owner) {
		// Uses the tested item's name as the test name.
		this(testModelItem, testText, clearOnRun, parallel, topLevel, comparison, owner, testModelItem.getName());
	}
	
	public TestRunStartedMessage(ModelItem testModelItem, String text, boolean clearOnRun, boolean parallel, boolean topLevel, ModelItem owner, long timeStamp) {
		// Keeps a caller-supplied time but fixes comparison to false and the name to the item's
		// name.
		this(testModelItem, text, clearOnRun, parallel, topLevel, false, owner, testModelItem.getName(), timeStamp);
	}
	
	public TestRunStartedMessage(ModelItem testModelItem, String text, boolean clearOnRun, boolean parallel, boolean topLevel, ModelItem owner ) {
		// Reaches the main constructor through the current-time form, with comparison false.
		this(testModelItem, text, clearOnRun, parallel, topLevel, false, owner );
	}
	
	
	public String getText() {
		return this.text;
	}

	public boolean isClearOnRun() {
		return clearOnRun;
	}
	
	public boolean isParallel() {
		return parallel;
	}

	public boolean isTopLevel() {
		return topLevel;
	}

	public ModelItem getTestModelItem() {
		return testModelItem;
	}
	
	public String getTestName() {
		return testName;
	}
	
	public ImageIcon getTestIcon() {
		return testIcon;
	}

	public long getTimeStamp() {
		return timeStamp;
	}
}
