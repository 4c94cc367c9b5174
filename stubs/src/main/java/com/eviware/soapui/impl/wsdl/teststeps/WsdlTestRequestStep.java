// Stand-in for the SoapUI host core: the test step that sends a SOAP request.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertableConfig;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class WsdlTestRequestStep extends WsdlTestStepWithProperties implements SamplerTestStep, OperationTestStep, Assertable
{
	private final RequestStepConfig requestStepConfig;
	private final WsdlTestRequest testRequest;
	private final AssertionsSupport assertionsSupport;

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
		if( testRequest != null )
			addRequestProperties( testRequest );
		assertionsSupport = new AssertionsSupport( this, new AssertableConfig()
		{
			public TestAssertionConfig addNewAssertion()
			{
				return requestStepConfig.addNewAssertion();
			}

			public List<TestAssertionConfig> getAssertionList()
			{
				return requestStepConfig.getAssertionList();
			}

			public void removeAssertion( int index )
			{
				requestStepConfig.removeAssertion( index );
			}

			public TestAssertionConfig insertAssertion( TestAssertionConfig source, int ix )
			{
				TestAssertionConfig inserted = requestStepConfig.insertNewAssertion( ix );
				inserted.set( source );
				return inserted;
			}
		} );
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
	 * Sends the request over the transport of its endpoint, records the exchange and checks the response with the
	 * step's assertions: the step fails when one of them fails.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		if( testRequest == null )
		{
			WsdlSingleMessageExchangeTestStepResult result = new WsdlSingleMessageExchangeTestStepResult( this );
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
			result.addMessage( "Missing operation for step [" + getName() + "]" );
			return result;
		}
		return runRequest( testRequest, this, testRunContext );
	}

	/**
	 * Adds an assertion (on the response) of the registered type with the given id; null if no factory is registered
	 * for it.
	 */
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
