/*
 * Contract for showing the transaction log of a stored run for an owner item.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;

public interface TransactionLogPanel {
	public void showTransactionLog( TestRun testRun, ModelItem owner);
}
