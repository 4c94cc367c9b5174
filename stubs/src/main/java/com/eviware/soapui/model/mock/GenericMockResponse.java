// Stand-in for the SoapUI host core: a response that a mock operation can return.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

public interface GenericMockResponse<RequestType extends GenericMockRequest> extends ModelItem
{
	public TestProperty getProperty( String name );

	public String[] getPropertyNames();

	public MockOperation getMockOperation();

	/**
	 * The script run before the response is returned.
	 */
	public String getScript();

	public void evaluateScript( RequestType request ) throws Exception;

	/**
	 * Answers the request: runs the script; returns the result.
	 */
	public MockResult execute( RequestType request, MockResult result ) throws DispatchException;

	/**
	 * The name of the virt data source the response takes its values from, or null.
	 */
	public String getDataSourceName();
}
