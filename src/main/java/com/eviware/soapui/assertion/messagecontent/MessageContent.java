package com.eviware.soapui.assertion.messagecontent;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.MessageContentAssertionConfig;
import com.eviware.soapui.config.MessageContentElementConfig;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.DocumentInfo;
import net.sf.saxon.om.Item;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.trans.XPathException;

/**
 * The node conditions of a message content assertion, checked against the current message. Each condition names its
 * node by an XPath (which may start with namespace declarations); the conditions all must hold.
 */
public class MessageContent
{
	private final MessageContentAssertionConfig config;
	private final Assertable assertable;
	private final List<MessageContentElement> elements = new ArrayList<MessageContentElement>();
	private final Configuration saxonConfig = new Configuration();
	private String current;
	private DocumentInfo currentDocument;
	private String compareResult = "";

	public MessageContent( MessageContentAssertionConfig config, Assertable assertable )
	{
		this.config = config;
		this.assertable = assertable;

		for( MessageContentElementConfig elementConfig : config.getElementsList() )
			elements.add( new MessageContentElement( elementConfig ) );
	}

	public void setCurrent( String xml )
	{
		current = xml;
		currentDocument = null;
	}

	/**
	 * Checks the enabled conditions against the current message, expanding the expected values in the context
	 */
	public boolean compare( PropertyExpansionContext context )
	{
		StringBuilder failures = new StringBuilder();
		for( MessageContentElement element : elements )
		{
			String value = selectFromCurrent( element.getXpath() );
			boolean passed = true;
			if( element.isEnabled() )
			{
				String expected = context == null ? element.getExpectedValue() : context.expand( element.getExpectedValue() );
				passed = value != null && element.getOperator().compare( value, expected, element.isNumeric() );
				if( !passed )
				{
					if( failures.length() > 0 )
						failures.append( "; " );

					failures.append( "[" ).append( element.getXpath() ).append( "] " );
					failures.append( value == null ? "Node Missing" : "[" + value + "] did not meet condition "
							+ element.getOperator() + " [" + expected + "]" );
				}
			}
			element.setResult( value, passed );
		}

		compareResult = failures.toString();
		return failures.length() == 0;
	}

	/**
	 * Compares again, expanding in the context of the assertion's model item
	 */
	public boolean recompare()
	{
		return compare( assertable == null ? null : new DefaultPropertyExpansionContext( assertable.getModelItem() ) );
	}

	/**
	 * The failures of the last comparison
	 */
	public String getCompareResult()
	{
		return compareResult;
	}

	public List<MessageContentElement> getMessageList()
	{
		return elements;
	}

	public MessageContentElement getByXpath( String xpath )
	{
		for( MessageContentElement element : elements )
		{
			if( element.getXpath().equals( xpath ) )
				return element;
		}
		return null;
	}

	/**
	 * The text of the first node that the XPath selects in the current message, or null
	 */
	public String selectFromCurrent( String xpath )
	{
		if( current == null || xpath == null )
			return null;

		try
		{
			if( currentDocument == null )
				currentDocument = saxonConfig.buildDocument( new StreamSource( new StringReader( current ) ) );

			DynamicQueryContext queryContext = new DynamicQueryContext( saxonConfig );
			queryContext.setContextItem( currentDocument );
			Object result = new StaticQueryContext( saxonConfig ).compileQuery( xpath ).evaluateSingle( queryContext );
			if( result == null )
				return null;

			return result instanceof Item ? ( ( Item )result ).getStringValue() : String.valueOf( result );
		}
		catch( XPathException e )
		{
			SoapUI.log.warn( "Could not select [" + xpath + "]: " + e.getMessage() );
			return null;
		}
	}

	public MessageContentElement addElement( String xpath, String name, String type, boolean numeric )
	{
		MessageContentElementConfig elementConfig = config.addNewElements();
		elementConfig.setXpath( xpath );
		elementConfig.setName( name );
		elementConfig.setType( type );
		elementConfig.setNumeric( numeric );

		MessageContentElement element = new MessageContentElement( elementConfig );
		elements.add( element );
		return element;
	}

	public void removeElement( String xpath )
	{
		for( Iterator<MessageContentElement> i = elements.iterator(); i.hasNext(); )
		{
			if( i.next().getXpath().equals( xpath ) )
				i.remove();
		}
		removeFromConfig( config, xpath );
	}

	public void removeAllElements()
	{
		elements.clear();
		while( config.sizeOfElementsArray() > 0 )
			config.removeElements( 0 );
	}

	/**
	 * Removes the conditions whose node is missing from the xml, from this content and from the configuration
	 */
	public void removeMissing( MessageContentAssertionConfig assertionConfig, String xml )
	{
		MessageContent content = new MessageContent( assertionConfig, assertable );
		content.setCurrent( xml );
		if( xml != null && content.selectFromCurrent( "." ) == null )
			return;

		for( MessageContentElement element : new ArrayList<MessageContentElement>( content.elements ) )
		{
			String xpath = element.getXpath();
			if( content.selectFromCurrent( xpath ) == null )
			{
				removeElement( xpath );
				removeFromConfig( assertionConfig, xpath );
			}
		}
	}

	private static void removeFromConfig( MessageContentAssertionConfig assertionConfig, String xpath )
	{
		for( int c = assertionConfig.sizeOfElementsArray() - 1; c >= 0; c-- )
		{
			if( xpath.equals( assertionConfig.getElementsArray( c ).getXpath() ) )
				assertionConfig.removeElements( c );
		}
	}
}
