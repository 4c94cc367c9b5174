// Stand-in for the SoapUI host core: told when a mock service is added to or removed from a project.
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.mock.GenericMockService;

public interface MockServiceLifecycleListener
{
	public void mockServiceAdded( GenericMockService mockService );

	public void mockServiceRemoved( GenericMockService mockService );
}
