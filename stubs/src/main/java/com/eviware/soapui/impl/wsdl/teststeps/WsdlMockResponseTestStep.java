// Stand-in for the SoapUI host core: the Mock Response step, which answers a request to a SOAP operation; its query and match pick the request, its assertions check it.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockResponseStepConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertableConfig;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class WsdlMockResponseTestStep extends WsdlTestStep implements Assertable
{
	public static final String QUERY_PROPERTY = "query";
	public static final String MATCH_PROPERTY = "match";

	private final MockResponseStepConfig mockResponseStepConfig;
	private WsdlMockResponse mockResponse;
	private WsdlOperation followedOperation;
	private final AssertionsSupport assertionsSupport;

	public WsdlMockResponseTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		mockResponseStepConfig = ( MockResponseStepConfig )( config.getConfig() == null ? config.addNewConfig()
				: config.getConfig() ).changeType( MockResponseStepConfig.type );
		assertionsSupport = new AssertionsSupport( this, new AssertableConfig()
		{
			public TestAssertionConfig addNewAssertion()
			{
				return mockResponseStepConfig.addNewAssertion();
			}

			public List<TestAssertionConfig> getAssertionList()
			{
				return mockResponseStepConfig.getAssertionList();
			}

			public void removeAssertion( int index )
			{
				mockResponseStepConfig.removeAssertion( index );
			}

			public TestAssertionConfig insertAssertion( TestAssertionConfig source, int ix )
			{
				TestAssertionConfig inserted = mockResponseStepConfig.insertNewAssertion( ix );
				inserted.set( source );
				return inserted;
			}
		} );
	}

	/**
	 * The operation of the step's interface (both named in its configuration) that it answers. Once found, the step
	 * follows it when it is renamed.
	 */
	public WsdlOperation getOperation()
	{
		AbstractInterface<?> iface = getProject().getInterfaceByName( mockResponseStepConfig.getInterface() );
		WsdlOperation operation = iface instanceof WsdlInterface ? ( ( WsdlInterface )iface )
				.getOperationByName( mockResponseStepConfig.getOperation() ) : null;
		if( operation != null && operation != followedOperation )
		{
			followedOperation = operation;
			operation.addPropertyChangeListener( ModelItem.NAME_PROPERTY, new PropertyChangeListener()
			{
				public void propertyChange( PropertyChangeEvent event )
				{
					if( followedOperation == event.getSource() )
						mockResponseStepConfig.setOperation( String.valueOf( event.getNewValue() ) );
				}
			} );
		}
		return operation;
	}

	/**
	 * The response the step answers with: the response of the step's own mock service, for the step's operation.
	 */
	public WsdlMockResponse getMockResponse()
	{
		if( mockResponse == null )
		{
			WsdlTestMockService mockService = new WsdlTestMockService( this, MockServiceConfig.Factory.newInstance() );
			WsdlMockOperation mockOperation = new WsdlMockOperation( mockService, MockOperationConfig.Factory.newInstance(),
					getOperation() );
			mockResponse = mockOperation.addNewMockResponse( getName() );
		}
		return mockResponse;
	}

	public String getQuery()
	{
		return mockResponseStepConfig.getQuery();
	}

	public void setQuery( String query )
	{
		String old = getQuery();
		mockResponseStepConfig.setQuery( query );
		notifyPropertyChanged( QUERY_PROPERTY, old, query );
	}

	public String getMatch()
	{
		return mockResponseStepConfig.getMatch();
	}

	public void setMatch( String match )
	{
		String old = getMatch();
		mockResponseStepConfig.setMatch( match );
		notifyPropertyChanged( MATCH_PROPERTY, old, match );
	}

	/**
	 * The request answered by the last run; the stand-in host has no mock engine, so no request is ever received.
	 */
	public MockResult<? extends GenericMockRequest, ?> getLastResult()
	{
		return null;
	}

	/**
	 * Adds an assertion (on the received request) of the registered type with the given id; null if no factory is
	 * registered for it.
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

	/**
	 * Failed if any assertion failed, unknown if any is unknown, else valid.
	 */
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
	 * The request received by the last run, which the assertions check; null if none was received.
	 */
	public String getAssertableContent()
	{
		MockResult<? extends GenericMockRequest, ?> result = getLastResult();
		return result == null || result.getMockRequest() == null ? null : result.getMockRequest().getRequestContent();
	}

	public String getAssertableContentAsXml()
	{
		return getAssertableContent();
	}

	public String getDefaultAssertableContent()
	{
		return null;
	}

	public WsdlTestStep getTestStep()
	{
		return this;
	}

	/**
	 * Fails: the stand-in host has no mock engine to receive the request.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.setStatus( TestStepResult.TestStepStatus.FAILED );
		result.addMessage( "No mock engine to receive a request for [" + getName() + "]" );
		return result;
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
	 * The assertions check the request the mock response received.
	 */
	public TestAssertionRegistry.AssertableType getAssertableType()
	{
		return TestAssertionRegistry.AssertableType.REQUEST;
	}

	public Interface getInterface()
	{
		return getOperation() == null ? null : getOperation().getInterface();
	}
}
