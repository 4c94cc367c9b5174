// Stand-in for the SoapUI host core: the XPath Match assertion: the value an XPath selects in the message must equal the expected content.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.support.XPathReference;
import com.eviware.soapui.model.support.XPathReferenceContainer;
import com.eviware.soapui.model.support.XPathReferenceImpl;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.support.xml.XmlUtils;

public class XPathContainsAssertion extends WsdlMessageAssertion implements XPathReferenceContainer
{
	private String path;
	private String expectedContent;

	public XPathContainsAssertion( TestAssertionConfig assertionConfig, Assertable assertable )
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

	/**
	 * The assertion's XPath, held in its path.
	 */
	public XPathReference[] getXPathReferences()
	{
		return new XPathReference[] { new XPathReferenceImpl( "XPath for assertion [" + getName() + "]", null, this,
				"path" ) };
	}

	public void setPath( String path )
	{
		this.path = path;
		saveConfig();
	}

	private void setExpectedContent( String expectedContent )
	{
		this.expectedContent = expectedContent;
		saveConfig();
	}

	/**
	 * Takes as expected content the value that the path selects in the assertable's current content.
	 */
	public void selectFromCurrent()
	{
		try
		{
			setExpectedContent( XmlUtils.getXPathValue( getAssertable().getAssertableContent(), path ) );
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( e );
		}
	}

	/**
	 * Asks for the expected content, starting from the current one; false if the question is cancelled.
	 */
	@Override
	public boolean configure()
	{
		String content = UISupport.prompt( "Expected content of [" + path + "]", "XPath Match", expectedContent );
		if( content == null )
			return false;
		setExpectedContent( content );
		return true;
	}

	@Override
	protected String internalAssertResponse( MessageExchange messageExchange, SubmitContext context )
			throws AssertionException
	{
		String actual;
		try
		{
			actual = XmlUtils.getXPathValue( messageExchange.getResponseContent(), path );
		}
		catch( Exception e )
		{
			throw new AssertionException( new AssertionError( e.getMessage() ) );
		}
		if( expectedContent == null ? actual != null : !expectedContent.equals( actual ) )
			throw new AssertionException( new AssertionError( "XPathContains comparison failed for path [" + path
					+ "], expecting [" + expectedContent + "], actual was [" + actual + "]" ) );
		return "XPath Match matches content for [" + path + "]";
	}

	private void saveConfig()
	{
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add( "path", path );
		builder.add( "content", expectedContent );
		getConfig().setConfiguration( builder.finish() );
	}
}
