package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import java.util.List;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

/**
 * The base of the JsonPath assertions: a path selects values from the JSON message and a subclass checks them
 * against the expected content (property expansions in it are expanded first).
 */
public abstract class AbstractJsonPathAssertion extends WsdlMessageAssertion implements RequestAssertion,
		ResponseAssertion
{
	private String path;
	private String expectedContent;

	public AbstractJsonPathAssertion( TestAssertionConfig assertionConfig, Assertable assertable )
	{
		super( assertionConfig, assertable, true, true, true, true );
		XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader( assertionConfig.getConfiguration() );
		path = reader.readString( "path", null );
		expectedContent = reader.readString( "content", null );
	}

	public String getPath()
	{
		return path;
	}

	public void setPath( String path )
	{
		this.path = path;
		saveConfig();
	}

	public String getExpectedContent()
	{
		return expectedContent;
	}

	public void setExpectedContent( String expectedContent )
	{
		this.expectedContent = expectedContent;
		saveConfig();
	}

	@Override
	public boolean configure()
	{
		String newPath = UISupport.prompt( "JsonPath expression", getLabel(), path );
		if( newPath == null )
			return false;
		String content = UISupport.prompt( "Expected value of [" + newPath + "]", getLabel(), expectedContent );
		if( content == null )
			return false;
		path = newPath;
		setExpectedContent( content );
		return true;
	}

	@Override
	protected String internalAssertResponse( MessageExchange messageExchange, SubmitContext context )
			throws AssertionException
	{
		return assertContent( messageExchange.getResponseContent(), context );
	}

	@Override
	protected String internalAssertRequest( MessageExchange messageExchange,
			com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext context ) throws AssertionException
	{
		return assertContent( messageExchange.getRequestContent(), context );
	}

	private String assertContent( String content,
			com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext context ) throws AssertionException
	{
		List<Object> values;
		try
		{
			values = JsonPathSupport.select( content, path );
		}
		catch( Exception e )
		{
			throw new AssertionException( new AssertionError( "Invalid JSON or JsonPath [" + path + "]: "
					+ e.getMessage() ) );
		}
		String expected = PropertyExpander.expandProperties( context, expectedContent );
		String failure = check( values, expected );
		if( failure != null )
			throw new AssertionException( new AssertionError( failure ) );
		return getLabel() + " passed for [" + path + "]";
	}

	/**
	 * Checks the selected values against the expected content; returns why they fail, or null when they pass.
	 */
	protected abstract String check( List<Object> values, String expected );

	private void saveConfig()
	{
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add( "path", path );
		builder.add( "content", expectedContent );
		getConfig().setConfiguration( builder.finish() );
	}
}
