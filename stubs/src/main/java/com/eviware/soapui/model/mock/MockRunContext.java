// Stand-in for the SoapUI host core: the context of a running mock service (properties for expansion).
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.iface.SubmitContext;

public interface MockRunContext extends SubmitContext
{
	public MockRunner getMockRunner();

	public GenericMockService getMockService();

	/**
	 * The response answering the request being dispatched, or null between requests.
	 */
	public GenericMockResponse getMockResponse();
}
