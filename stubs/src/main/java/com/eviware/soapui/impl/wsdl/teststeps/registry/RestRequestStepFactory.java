// Stand-in for the SoapUI host core: the REST request test step type; builds REST request steps and their configs.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.UISupport;

public class RestRequestStepFactory extends WsdlTestStepFactory
{
	public static final String RESTREQUEST_TYPE = "restrequest";

	public RestRequestStepFactory()
	{
		super( RESTREQUEST_TYPE, "REST Request", "Sends a REST request of the project", "/rest_request.gif" );
	}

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

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new RestTestRequestStep( testCase, config, forLoadTest );
	}

	/**
	 * Asks which REST request of the project the step sends; null when the project has none or none is chosen.
	 */
	@Override
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		List<RestRequest> requests = new ArrayList<RestRequest>();
		List<String> labels = new ArrayList<String>();
		for( AbstractInterface<?> iface : testCase.getProject().getInterfaces( RestService.TYPE ) )
			for( RestResource resource : ( ( RestService )iface ).getAllResources() )
				for( RestMethod method : resource.getRestMethodList() )
					for( RestRequest request : method.getRequestList() )
					{
						requests.add( request );
						labels.add( iface.getName() + " " + resource.getFullPath() + " " + method.getName() + " - "
								+ request.getName() );
					}

		if( requests.isEmpty() )
		{
			UISupport.showErrorMessage( "The project has no REST request to send" );
			return null;
		}
		Object label = UISupport.prompt( "REST request to send", "New REST Request", labels.toArray() );
		return label == null ? null : createConfig( requests.get( labels.indexOf( label ) ), name );
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}
}
