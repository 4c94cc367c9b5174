// Stand-in for the SoapUI host core: a mock service (virt) of a project: its operations and properties.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

public interface GenericMockService extends ModelItem
{
	public MockOperation getMockOperationByName( String name );

	public TestProperty getProperty( String name );
}
