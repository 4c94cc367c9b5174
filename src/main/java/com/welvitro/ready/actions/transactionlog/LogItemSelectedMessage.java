/*
 * Event message that carries the inspector panel of a selected log item to its handlers.
 */
package com.welvitro.ready.actions.transactionlog;

import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.ready.ui.inspector.IdentifiableInspectorPanel;

public class LogItemSelectedMessage implements ReadyApiMessage
{
	IdentifiableInspectorPanel inspectable;

	public LogItemSelectedMessage( IdentifiableInspectorPanel inspectable )
	{
		this.inspectable = inspectable;
	}

	public IdentifiableInspectorPanel getInspectable()
	{
		return inspectable;
	}
}
