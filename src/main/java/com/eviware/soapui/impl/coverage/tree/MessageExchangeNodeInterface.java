package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.model.iface.MessageExchange;

/**
 * A node of the coverage tree for one message exchange of a test step or virtual service; its children are the
 * exchange's messages (and for REST its parameters).
 */
public interface MessageExchangeNodeInterface extends CoverageTreeNode
{
	MessageExchange getMessageExchange();

	/**
	 * The message shown as the child at the index, null when that child is not a message.
	 */
	MessageExchangeMessage getMessageAt( int index );
}
