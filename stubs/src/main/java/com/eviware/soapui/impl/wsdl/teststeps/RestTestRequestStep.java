// Stand-in for the SoapUI host core: the test step that sends a REST request of the project; its config names the request and keeps the step's own body, media type, endpoint and assertions.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertableConfig;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class RestTestRequestStep extends WsdlTestStepWithProperties implements SamplerTestStep
{
	private final RestRequestStepConfig restRequestStepConfig;
	private final StepRestRequest testRequest;

	/**
	 * The request is null when the project has no REST request of the names the config gives; the step's properties
	 * are Request, Response and the request's parameters.
	 */
	public RestTestRequestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		restRequestStepConfig = ( RestRequestStepConfig )( config.getConfig() == null ? config.addNewConfig() : config
				.getConfig() ).changeType( RestRequestStepConfig.type );
		RestRequest restRequest = findRestRequest();
		testRequest = restRequest == null ? null : new StepRestRequest( restRequest );
		if( testRequest != null )
		{
			addRequestProperties( testRequest );
			for( int c = 0; c < restRequest.getParams().getPropertyCount(); c++ )
				addProperty( restRequest.getParams().getPropertyAt( c ) );
		}
	}

	private RestRequest findRestRequest()
	{
		Object service = getProject().getInterfaceByName( String.valueOf( restRequestStepConfig.getService() ) );
		if( !( service instanceof RestService ) )
			return null;
		for( RestResource resource : ( ( RestService )service ).getAllResources() )
		{
			RestMethod method = resource.getFullPath().equals( restRequestStepConfig.getResourcePath() ) ? resource
					.getRestMethodByName( restRequestStepConfig.getMethodName() ) : null;
			if( method != null )
				return method.getRequestByName( restRequestStepConfig.getRequestName() );
		}
		return null;
	}

	public RestTestRequest getTestRequest()
	{
		return testRequest;
	}

	public int getAssertionCount()
	{
		return testRequest == null ? 0 : testRequest.getAssertionCount();
	}

	@Override
	public Set<Interface> getRequiredInterfaces()
	{
		Set<Interface> interfaces = new HashSet<Interface>();
		if( testRequest != null )
			interfaces.add( testRequest.getResource().getService() );
		return interfaces;
	}

	/**
	 * Sends the request over the transport of its endpoint, records the exchange and checks the response with the
	 * request's assertions; fails when the project has no such request.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		if( testRequest != null )
			return runRequest( testRequest, testRequest, testRunContext );
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.setStatus( TestStepResult.TestStepStatus.FAILED );
		result.addMessage( "Missing REST request for step [" + getName() + "]" );
		return result;
	}

	/**
	 * The step's REST request: the method, resource and parameters of the project's request, with the step's own
	 * body, media type, endpoint and assertions.
	 */
	public class StepRestRequest extends RestRequest implements RestTestRequest, Assertable
	{
		private final RestRequest restRequest;
		private final AssertionsSupport assertionsSupport;

		StepRestRequest( RestRequest restRequest )
		{
			super( restRequest.getRestMethod(), RestTestRequestStep.this.getName() );
			this.restRequest = restRequest;
			if( !restRequestStepConfig.isSetRequest() && restRequest.getRequestContent() != null )
				restRequestStepConfig.setRequest( restRequest.getRequestContent() );
			if( !restRequestStepConfig.isSetMediaType() && restRequest.getMediaType() != null )
				restRequestStepConfig.setMediaType( restRequest.getMediaType() );
			if( !restRequestStepConfig.isSetEndpoint() && restRequest.getEndpoint() != null )
				restRequestStepConfig.setEndpoint( restRequest.getEndpoint() );
			super.setRequestContent( restRequestStepConfig.getRequest() );
			super.setMediaType( restRequestStepConfig.getMediaType() );
			super.setEndpoint( restRequestStepConfig.getEndpoint() );
			assertionsSupport = new AssertionsSupport( this, new AssertableConfig()
			{
				public TestAssertionConfig addNewAssertion()
				{
					return restRequestStepConfig.addNewAssertion();
				}

				public List<TestAssertionConfig> getAssertionList()
				{
					return restRequestStepConfig.getAssertionList();
				}

				public void removeAssertion( int index )
				{
					restRequestStepConfig.removeAssertion( index );
				}

				public TestAssertionConfig insertAssertion( TestAssertionConfig source, int ix )
				{
					TestAssertionConfig inserted = restRequestStepConfig.insertNewAssertion( ix );
					inserted.set( source );
					return inserted;
				}
			} );
		}

		@Override
		public void setRequestContent( String requestContent )
		{
			restRequestStepConfig.setRequest( requestContent );
			super.setRequestContent( requestContent );
		}

		@Override
		public void setMediaType( String mediaType )
		{
			restRequestStepConfig.setMediaType( mediaType );
			super.setMediaType( mediaType );
		}

		@Override
		public void setEndpoint( String endpoint )
		{
			restRequestStepConfig.setEndpoint( endpoint );
			super.setEndpoint( endpoint );
		}

		public ModelItem getParent()
		{
			return RestTestRequestStep.this;
		}

		public RestTestRequestStep getTestStep()
		{
			return RestTestRequestStep.this;
		}

		public ModelItem getModelItem()
		{
			return RestTestRequestStep.this;
		}

		public RestMethod getOperation()
		{
			return restRequest.getRestMethod();
		}

		public RestMethod getRestMethod()
		{
			return restRequest.getRestMethod();
		}

		public RestResource getResource()
		{
			return restRequest.getResource();
		}

		public HttpMethod getMethod()
		{
			return restRequest.getMethod();
		}

		public RestParamsPropertyHolder getParams()
		{
			return restRequest.getParams();
		}

		public Map<String, TestProperty> getProperties()
		{
			return restRequest.getProperties();
		}

		public boolean hasRequestBody()
		{
			return restRequest.hasRequestBody();
		}

		public RestRepresentation[] getRepresentations( RestRepresentation.Type type )
		{
			return restRequest.getRepresentations( type );
		}

		public RestRepresentation[] getRepresentations( RestRepresentation.Type type, String mediaType )
		{
			return restRequest.getRepresentations( type, mediaType );
		}

		@Override
		public Attachment[] getAttachments()
		{
			return restRequest.getAttachments();
		}

		public Attachment attachFile( File file, boolean cache ) throws IOException
		{
			return restRequest.attachFile( file, cache );
		}

		public void removeAttachment( Attachment attachment )
		{
			restRequest.removeAttachment( attachment );
		}

		public void addTestPropertyListener( TestPropertyListener listener )
		{
			restRequest.addTestPropertyListener( listener );
		}

		public void removeTestPropertyListener( TestPropertyListener listener )
		{
			restRequest.removeTestPropertyListener( listener );
		}

		public TestAssertion addAssertion( String selection )
		{
			return assertionsSupport.addAssertion( selection );
		}

		public void removeAssertion( TestAssertion assertion )
		{
			assertionsSupport.removeAssertion( assertion );
		}

		public int getAssertionCount()
		{
			return assertionsSupport.getAssertionCount();
		}

		public TestAssertion getAssertionAt( int c )
		{
			return assertionsSupport.getAssertionAt( c );
		}

		public AssertionStatus getAssertionStatus()
		{
			return assertionsSupport.getAssertionStatus();
		}

		public List<TestAssertion> getAssertionList()
		{
			return assertionsSupport.getAssertionList();
		}

		public Map<String, TestAssertion> getAssertions()
		{
			return assertionsSupport.getAssertions();
		}

		public TestAssertion getAssertionByName( String name )
		{
			return assertionsSupport.getAssertionByName( name );
		}

		public String getAssertableContentAsXml()
		{
			return getAssertableContent();
		}

		public String getAssertableContent()
		{
			return getResponse() == null ? null : getResponse().getContentAsString();
		}

		public String getDefaultAssertableContent()
		{
			return null;
		}

		public void addAssertionsListener( AssertionsListener listener )
		{
			assertionsSupport.addAssertionsListener( listener );
		}

		public void removeAssertionsListener( AssertionsListener listener )
		{
			assertionsSupport.removeAssertionsListener( listener );
		}

		public TestAssertion cloneAssertion( TestAssertion source, String name )
		{
			return assertionsSupport.cloneAssertion( source, name );
		}

		public TestAssertion moveAssertion( int ix, int offset )
		{
			return assertionsSupport.moveAssertion( ix, offset );
		}

		public TestAssertionRegistry.AssertableType getAssertableType()
		{
			return TestAssertionRegistry.AssertableType.RESPONSE;
		}

		public Interface getInterface()
		{
			return restRequest.getResource().getService();
		}
	}
}
