// Stand-in for the SoapUI host core: an operation of a mock service, holding the responses it can return.
package com.eviware.soapui.model.mock;

import java.util.List;

import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherContext;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;

public interface MockOperation extends ModelItem
{
	public GenericMockService getMockService();

	/**
	 * The interface operation that the mock operation answers for, or null.
	 */
	public Operation getOperation();

	public List<? extends GenericMockResponse> getMockResponses();

	public GenericMockResponse getMockResponseByName( String name );

	public String getDefaultResponse();

	/**
	 * The dispatch script; the XPath dispatcher keeps its XPath here.
	 */
	public String getScript();

	public void setScript( String script );

	public MockResult getLastMockResult();

	public ParameterRuleEngine getParameterRuleEngine( ParameterDispatcherContext context );
}
