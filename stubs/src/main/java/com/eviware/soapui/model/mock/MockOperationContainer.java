// Stand-in for the SoapUI host core: a model item holding mock operations (a mock service).
package com.eviware.soapui.model.mock;

import java.util.List;

public interface MockOperationContainer
{
	public List<? extends MockOperation> getMockOperationList();
}
