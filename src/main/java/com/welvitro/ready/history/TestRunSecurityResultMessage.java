/*
 * Passes one security test log entry to listeners together with the inspector panels for its
 * request and response. It is addressed through the owner item and is never flagged as a
 * comparison.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.security.log.SecurityTestLogItem;
import com.welvitro.ready.ui.inspector.IdentifiableInspectorPanel;

public class TestRunSecurityResultMessage extends TestRunMessage {
	private IdentifiableInspectorPanel requestInspector;
	private IdentifiableInspectorPanel responseInspector;
	private SecurityTestLogItem item;

	/**
	 * The message only holds references to the item and the two inspectors, which the receiver
	 * reads through the getters.
	 */
	public TestRunSecurityResultMessage(SecurityTestLogItem item, ModelItem owner, IdentifiableInspectorPanel requestInspector, IdentifiableInspectorPanel responseInspector) {
		super(owner);
		this.item = item;
		this.requestInspector = requestInspector;
		this.responseInspector = responseInspector;
	}

	public SecurityTestLogItem getItem() {
		return item;
	}

	public IdentifiableInspectorPanel getRequestInspector() {
		return requestInspector;
	}

	public IdentifiableInspectorPanel getResponseInspector() {
		return responseInspector;
	}
}
