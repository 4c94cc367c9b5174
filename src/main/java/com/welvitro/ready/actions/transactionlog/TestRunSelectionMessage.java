/*
 * Event message announcing that a test run was selected. It carries the owner (held by the
 * TestRunMessage superclass), the selected run and the panel the selection came from. The run
 * actions above read the owner and target to decide what they act on.
 */
package com.welvitro.ready.actions.transactionlog;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.history.TestRunMessage;
import com.welvitro.ready.history.view.SelectableTestRunPanel;

public class TestRunSelectionMessage extends TestRunMessage
{
	/**
	 * May be null; some handlers ignore such messages, while others clear their state or disable
	 * themselves.
	 */
	private final TestRun target;
	private final SelectableTestRunPanel runView;

	public TestRunSelectionMessage( ModelItem owner, TestRun target, SelectableTestRunPanel runView )
	{
		super( owner );
		this.target = target;
		this.runView = runView;
	}

	public SelectableTestRunPanel getRunView()
	{
		return runView;
	}

	public TestRun getTarget()
	{
		return target;
	}
}
