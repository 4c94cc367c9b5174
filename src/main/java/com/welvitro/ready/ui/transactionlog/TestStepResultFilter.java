/*
 * Decides whether a test step result passes the transaction log filter.
 */
package com.welvitro.ready.ui.transactionlog;

import com.eviware.soapui.model.testsuite.TestStepResult;

public interface TestStepResultFilter
{
	public boolean accepts( TestStepResult result );
}
