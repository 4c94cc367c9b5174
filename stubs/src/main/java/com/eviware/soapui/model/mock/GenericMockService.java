// Stand-in for the SoapUI host core: a mock service (virt) of a project: its operations and properties.
package com.eviware.soapui.model.mock;

import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

public interface GenericMockService<MockOperationType extends MockOperation, Dispatcher extends GenericMockDispatcher>
		extends ModelItem, MockOperationContainer
{
	/**
	 * Tells the service's listeners that a response was added to one of its operations.
	 */
	public void fireMockResponseAdded( GenericMockResponse mockResponse );

	public MockOperation getMockOperationByName( String name );

	public TestProperty getProperty( String name );

	public String[] getPropertyNames();

	public void addMockServiceListener( MockServiceListener listener );

	public void removeMockServiceListener( MockServiceListener listener );
}
