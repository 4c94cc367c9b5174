// Stand-in for the SoapUI host core: a response that a mock operation can return.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

public interface GenericMockResponse<RequestType extends GenericMockRequest> extends ModelItem
{
	public TestProperty getProperty( String name );
}
