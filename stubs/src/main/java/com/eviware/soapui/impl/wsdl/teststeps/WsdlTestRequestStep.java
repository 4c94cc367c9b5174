// Stand-in for the SoapUI host core: the test step that sends a SOAP request.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.submit.RequestTransportRegistry;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpClientRequestTransport;
import com.eviware.soapui.impl.wsdl.submit.transports.http.WsdlResponse;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class WsdlTestRequestStep extends WsdlTestStep implements SamplerTestStep, OperationTestStep, Assertable
{
	private final RequestStepConfig requestStepConfig;
	private final WsdlTestRequest testRequest;
	private final List<TestAssertion> assertions = new ArrayList<TestAssertion>();
	private final List<AssertionsListener> assertionsListeners = new ArrayList<AssertionsListener>();

	/**
	 * The step's config names the interface and operation; the request is null when the project has no such operation.
	 */
	public WsdlTestRequestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		requestStepConfig = ( RequestStepConfig )( config.getConfig() == null ? config.addNewConfig()
				: config.getConfig() ).changeType( RequestStepConfig.type );
		Object iface = testCase.getTestSuite().getProject().getInterfaceByName( requestStepConfig.getInterface() == null ? ""
				: requestStepConfig.getInterface() );
		WsdlOperation operation = iface instanceof WsdlInterface ? ( ( WsdlInterface )iface ).getOperationByName( requestStepConfig
				.getOperation() ) : null;
		testRequest = operation == null ? null : new WsdlTestRequest( operation, config.getName(), this, requestStepConfig );
		for( TestAssertionConfig assertionConfig : requestStepConfig.getAssertionList() )
			assertions.add( TestAssertionRegistry.getInstance().buildAssertion( assertionConfig, this ) );
	}

	public WsdlTestRequest getTestRequest()
	{
		return testRequest;
	}

	public WsdlOperation getOperation()
	{
		return getTestRequest().getOperation();
	}

	public String getOperationName()
	{
		return getTestRequest().getOperation().getName();
	}

	@Override
	public Set<Interface> getRequiredInterfaces()
	{
		Set<Interface> interfaces = new HashSet<Interface>();
		if( testRequest != null )
			interfaces.add( testRequest.getOperation().getInterface() );
		return interfaces;
	}

	/**
	 * Sends the request through the HTTP transport (which applies the request filters), records the exchange and
	 * checks the response with the step's assertions: the step fails when one of them fails.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlSingleMessageExchangeTestStepResult result = new WsdlSingleMessageExchangeTestStepResult( this );
		if( testRequest == null )
		{
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
			result.addMessage( "Missing operation for step [" + getName() + "]" );
			return result;
		}

		result.startTimer();
		try
		{
			HttpClientRequestTransport transport = ( HttpClientRequestTransport )RequestTransportRegistry.getTransport( "http" );
			WsdlResponse response = transport.sendRequest( testRunContext, testRequest );
			result.stopTimer();
			result.setTimeTaken( response.getTimeTaken() );
			result.setSize( response.getContentLength() );
			WsdlResponseMessageExchange exchange = new WsdlResponseMessageExchange( testRequest, response );
			result.setMessageExchange( exchange );
			for( TestAssertion assertion : assertions )
			{
				if( assertion instanceof WsdlMessageAssertion )
				{
					( ( WsdlMessageAssertion )assertion ).assertResponse( exchange, testRunContext );
					if( assertion.getErrors() != null )
						for( AssertionError error : assertion.getErrors() )
							result.addMessage( "[" + assertion.getName() + "] " + error.getMessage() );
				}
			}
			result.setStatus( getAssertionStatus() == AssertionStatus.FAILED ? TestStepResult.TestStepStatus.FAILED
					: TestStepResult.TestStepStatus.OK );
		}
		catch( Exception e )
		{
			result.stopTimer();
			result.setError( e );
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
		}
		return result;
	}

	/**
	 * Adds an assertion (on the response) of the registered type with the given id; null if no factory is registered
	 * for it.
	 */
	public TestAssertion addAssertion( String selection )
	{
		TestAssertionConfig assertionConfig = requestStepConfig.addNewAssertion();
		assertionConfig.setType( selection );
		assertionConfig.setName( selection );
		assertionConfig.setId( ModelSupport.generateModelItemID() );
		TestAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion( assertionConfig, this );
		if( assertion == null )
		{
			requestStepConfig.removeAssertion( requestStepConfig.sizeOfAssertionArray() - 1 );
			return null;
		}
		assertions.add( assertion );
		for( AssertionsListener listener : assertionsListeners.toArray( new AssertionsListener[0] ) )
			listener.assertionAdded( assertion );
		return assertion;
	}

	public void removeAssertion( TestAssertion assertion )
	{
		int ix = assertions.indexOf( assertion );
		if( ix >= 0 )
		{
			assertions.remove( ix );
			requestStepConfig.removeAssertion( ix );
			for( AssertionsListener listener : assertionsListeners.toArray( new AssertionsListener[0] ) )
				listener.assertionRemoved( assertion );
		}
	}

	public int getAssertionCount()
	{
		return assertions.size();
	}

	public TestAssertion getAssertionAt( int c )
	{
		return assertions.get( c );
	}

	/**
	 * Failed if any assertion failed, unknown if any is unknown, else valid.
	 */
	public AssertionStatus getAssertionStatus()
	{
		AssertionStatus status = AssertionStatus.VALID;
		for( TestAssertion assertion : assertions )
		{
			if( assertion.getStatus() == AssertionStatus.FAILED )
				return AssertionStatus.FAILED;
			if( assertion.getStatus() == AssertionStatus.UNKNOWN )
				status = AssertionStatus.UNKNOWN;
		}
		return status;
	}

	public List<TestAssertion> getAssertionList()
	{
		return new ArrayList<TestAssertion>( assertions );
	}

	public Map<String, TestAssertion> getAssertions()
	{
		Map<String, TestAssertion> result = new LinkedHashMap<String, TestAssertion>();
		for( TestAssertion assertion : assertions )
			result.put( assertion.getName(), assertion );
		return result;
	}

	public TestAssertion getAssertionByName( String name )
	{
		return getAssertions().get( name );
	}

	/**
	 * The response of the last run, which the assertions check; null before a response came.
	 */
	public String getAssertableContent()
	{
		return testRequest == null || testRequest.getResponse() == null ? null : testRequest.getResponse()
				.getContentAsString();
	}

	public String getAssertableContentAsXml()
	{
		return getAssertableContent();
	}

	/**
	 * An empty response of the operation is not built by the stand-in: there is no default content.
	 */
	public String getDefaultAssertableContent()
	{
		return null;
	}

	public WsdlTestStep getTestStep()
	{
		return this;
	}

	public void addAssertionsListener( AssertionsListener listener )
	{
		assertionsListeners.add( listener );
	}

	public void removeAssertionsListener( AssertionsListener listener )
	{
		assertionsListeners.remove( listener );
	}

	public TestAssertion cloneAssertion( TestAssertion source, String name )
	{
		TestAssertionConfig assertionConfig = ( TestAssertionConfig )( ( WsdlMessageAssertion )source ).getConfig().copy();
		assertionConfig.setName( name );
		assertionConfig.setId( ModelSupport.generateModelItemID() );
		TestAssertionConfig added = requestStepConfig.addNewAssertion();
		added.set( assertionConfig );
		TestAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion( added, this );
		assertions.add( assertion );
		for( AssertionsListener listener : assertionsListeners.toArray( new AssertionsListener[0] ) )
			listener.assertionAdded( assertion );
		return assertion;
	}

	public TestAssertion moveAssertion( int ix, int offset )
	{
		TestAssertion assertion = assertions.remove( ix );
		assertions.add( ix + offset, assertion );
		TestAssertionConfig moved = ( TestAssertionConfig )requestStepConfig.getAssertionArray( ix ).copy();
		requestStepConfig.removeAssertion( ix );
		requestStepConfig.insertNewAssertion( ix + offset ).set( moved );
		for( AssertionsListener listener : assertionsListeners.toArray( new AssertionsListener[0] ) )
			listener.assertionMoved( assertion, ix + offset );
		return assertion;
	}

	/**
	 * The assertions check the response.
	 */
	public TestAssertionRegistry.AssertableType getAssertableType()
	{
		return TestAssertionRegistry.AssertableType.RESPONSE;
	}

	public Interface getInterface()
	{
		return testRequest == null ? null : testRequest.getOperation().getInterface();
	}
}
