// Stand-in for the SoapUI host core: a listener of changes to a mock service's operations and responses.
package com.eviware.soapui.model.mock;

public interface MockServiceListener
{
	public void mockOperationAdded( MockOperation operation );

	public void mockOperationRemoved( MockOperation operation );

	public void mockResponseAdded( MockResponse response );

	public void mockResponseRemoved( MockResponse response );
}
