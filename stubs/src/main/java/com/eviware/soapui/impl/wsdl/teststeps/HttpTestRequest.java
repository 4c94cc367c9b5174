// Stand-in for the SoapUI host core: the HTTP request of an HTTP test request step, kept in the step's configuration, with assertions on its response.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.HttpRequestConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.rest.support.DefaultRestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStep;

public class HttpTestRequest extends AbstractHttpRequest<Object> implements HttpRequestInterface<Object>, Assertable
{
	private final HttpTestRequestStep testStep;
	private final HttpRequestConfig config;
	private final DefaultRestParamsPropertyHolder params = new DefaultRestParamsPropertyHolder( this );
	private final List<TestAssertion> assertions = new ArrayList<TestAssertion>();
	private final List<AssertionsListener> assertionsListeners = new ArrayList<AssertionsListener>();

	public HttpTestRequest( HttpTestRequestStep testStep, HttpRequestConfig config )
	{
		super( testStep.getName() );
		this.testStep = testStep;
		this.config = config;
		super.setRequestContent( config.getRequest() );
		super.setMediaType( config.getMediaType() );
		super.setEndpoint( config.getEndpoint() );
		for( TestAssertionConfig assertionConfig : config.getAssertionList() )
			assertions.add( TestAssertionRegistry.getInstance().buildAssertion( assertionConfig, this ) );
	}

	public ModelItem getParent()
	{
		return testStep;
	}

	public RestParamsPropertyHolder getParams()
	{
		return params;
	}

	/**
	 * The stand-in HTTP request has no method of its own: it sends its content whenever it has some.
	 */
	public boolean hasRequestBody()
	{
		String content = getRequestContent();
		return content != null && content.length() > 0;
	}

	@Override
	public void setRequestContent( String requestContent )
	{
		config.setRequest( requestContent );
		super.setRequestContent( requestContent );
	}

	@Override
	public void setMediaType( String mediaType )
	{
		config.setMediaType( mediaType );
		super.setMediaType( mediaType );
	}

	@Override
	public void setEndpoint( String endpoint )
	{
		config.setEndpoint( endpoint );
		super.setEndpoint( endpoint );
	}

	/**
	 * Adds an assertion of the registered type with the given id; null if no factory is registered for it.
	 */
	public TestAssertion addAssertion( String selection )
	{
		TestAssertionConfig assertionConfig = config.addNewAssertion();
		assertionConfig.setType( selection );
		assertionConfig.setName( selection );
		assertionConfig.setId( ModelSupport.generateModelItemID() );
		TestAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion( assertionConfig, this );
		if( assertion == null )
		{
			config.removeAssertion( config.sizeOfAssertionArray() - 1 );
			return null;
		}
		assertions.add( assertion );
		return assertion;
	}

	public void removeAssertion( TestAssertion assertion )
	{
		int ix = assertions.indexOf( assertion );
		if( ix >= 0 )
		{
			assertions.remove( ix );
			config.removeAssertion( ix );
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

	public String getAssertableContentAsXml()
	{
		return getResponse() == null ? null : getResponse().getContentAsXml();
	}

	public String getAssertableContent()
	{
		return getResponse() == null ? null : getResponse().getContentAsString();
	}

	public String getDefaultAssertableContent()
	{
		return null;
	}

	public TestStep getTestStep()
	{
		return testStep;
	}

	public ModelItem getModelItem()
	{
		return testStep;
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
		TestAssertionConfig added = config.addNewAssertion();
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
		TestAssertionConfig moved = ( TestAssertionConfig )config.getAssertionArray( ix ).copy();
		config.removeAssertion( ix );
		TestAssertionConfig inserted = config.insertNewAssertion( ix + offset );
		inserted.set( moved );
		// the moved assertion reads its configuration where it now stands
		if( assertion instanceof WsdlMessageAssertion )
			( ( WsdlMessageAssertion )assertion ).updateConfig( inserted );
		for( AssertionsListener listener : assertionsListeners.toArray( new AssertionsListener[0] ) )
			listener.assertionMoved( assertion, ix + offset );
		return assertion;
	}

	public TestAssertionRegistry.AssertableType getAssertableType()
	{
		return TestAssertionRegistry.AssertableType.RESPONSE;
	}

	/**
	 * A plain HTTP request belongs to no service interface.
	 */
	public Interface getInterface()
	{
		return null;
	}
}
