// Stand-in for the SoapUI host core: the SOAP Request test step type; builds step configs for SOAP requests.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlTestRequestStepFactory
{
	public static final String REQUEST_TYPE = "request";

	/**
	 * A step config of a SOAP request step named stepName, naming the request by interface, operation and name.
	 */
	public static TestStepConfig createConfig( WsdlRequest request, String stepName )
	{
		RequestStepConfig requestStepConfig = RequestStepConfig.Factory.newInstance();
		requestStepConfig.setInterface( request.getOperation().getInterface().getName() );
		requestStepConfig.setOperation( request.getOperation().getName() );
		requestStepConfig.setRequest( request.getName() );

		TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
		testStepConfig.setType( REQUEST_TYPE );
		testStepConfig.setName( stepName );
		testStepConfig.setConfig( requestStepConfig );
		return testStepConfig;
	}
}
