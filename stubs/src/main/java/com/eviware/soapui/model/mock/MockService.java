// Stand-in for the SoapUI host core: a mock service (virt) of a project that runs over HTTP.
package com.eviware.soapui.model.mock;

public interface MockService<MockOperationType extends MockOperation, Dispatcher extends GenericMockDispatcher> extends
		GenericMockService<MockOperationType, Dispatcher>
{
	public void addMockRunListener( MockRunListener listener );

	public void removeMockRunListener( MockRunListener listener );
}
