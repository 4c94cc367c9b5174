// Stand-in for the SoapUI host core: the REST request test step type; builds step configs for REST requests.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestRequest;

public class RestRequestStepFactory
{
	public static final String RESTREQUEST_TYPE = "restrequest";

	/**
	 * A step config of a REST request step named stepName, naming the request by service, resource path and method.
	 */
	public static TestStepConfig createConfig( RestRequest request, String stepName )
	{
		RestRequestStepConfig requestStepConfig = RestRequestStepConfig.Factory.newInstance();
		requestStepConfig.setService( request.getResource().getService().getName() );
		requestStepConfig.setResourcePath( request.getResource().getFullPath() );
		requestStepConfig.setMethodName( request.getRestMethod().getName() );
		requestStepConfig.setRequestName( request.getName() );

		TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
		testStepConfig.setType( RESTREQUEST_TYPE );
		testStepConfig.setName( stepName );
		testStepConfig.setConfig( requestStepConfig );
		return testStepConfig;
	}
}
