// Stand-in for the SoapUI host core: the HTTP request of an HTTP test request step, kept in the step's configuration, with assertions on its response.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.HttpRequestConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.rest.support.DefaultRestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertableConfig;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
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
	private final AssertionsSupport assertionsSupport;

	public HttpTestRequest( HttpTestRequestStep testStep, HttpRequestConfig config )
	{
		super( testStep.getName() );
		this.testStep = testStep;
		this.config = config;
		super.setRequestContent( config.getRequest() );
		super.setMediaType( config.getMediaType() );
		super.setEndpoint( config.getEndpoint() );
		assertionsSupport = new AssertionsSupport( this, new AssertableConfig()
		{
			public TestAssertionConfig addNewAssertion()
			{
				return config.addNewAssertion();
			}

			public List<TestAssertionConfig> getAssertionList()
			{
				return config.getAssertionList();
			}

			public void removeAssertion( int index )
			{
				config.removeAssertion( index );
			}

			public TestAssertionConfig insertAssertion( TestAssertionConfig source, int ix )
			{
				TestAssertionConfig inserted = config.insertNewAssertion( ix );
				inserted.set( source );
				return inserted;
			}
		} );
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

	/**
	 * A plain HTTP request belongs to no service interface.
	 */
	public Interface getInterface()
	{
		return null;
	}
}
