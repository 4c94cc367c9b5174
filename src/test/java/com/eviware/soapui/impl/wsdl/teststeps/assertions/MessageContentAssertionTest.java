package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.assertion.messagecontent.MessageContentElement;
import com.eviware.soapui.assertion.messagecontent.Operator;
import com.eviware.soapui.config.MessageContentAssertionConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.MessageContentTreeModel;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;

public class MessageContentAssertionTest
{
	private static final String ORDER = "<o:order xmlns:o='urn:shop' id='A1'><o:item>pen</o:item><o:item>ink</o:item>"
			+ "<o:total>42</o:total></o:order>";

	@Test
	public void conditionsPickedInTheContentTreeCheckResponses() throws Exception
	{
		// pick conditions on the nodes of a sample message, as the configuration dialog does
		MessageContentAssertionConfig contentConfig = MessageContentAssertionConfig.Factory.newInstance();
		MessageContentTreeModel model = new MessageContentTreeModel( null );
		MessageContent content = new MessageContent( contentConfig, null );
		content.setCurrent( ORDER );
		model.setMessageContent( content );
		assertTrue( model.setXml( ORDER ) );
		XmlTreeNode order = model.getRootNode().getChild( 0 );
		model.setValueAt( "A1", order.getChild( 0 ), 3 );
		model.setValueAt( "ink", order.getChild( 2 ), 3 );
		model.setValueAt( "${minTotal}", order.getChild( 3 ), 3 );
		model.setValueAt( Operator.GREATER_THAN, order.getChild( 3 ), 4 );
		assertEquals( "42", model.getValueAt( order.getChild( 3 ), 5 ) );

		MessageContentAssertion assertion = buildAssertion( contentConfig );

		DefaultPropertyExpansionContext properties = new DefaultPropertyExpansionContext( null );
		properties.setProperty( "minTotal", "9" );
		SubmitContext context = ( SubmitContext )Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class<?>[] { SubmitContext.class }, ( proxy, method, args ) -> method.invoke( properties, args ) );

		assertEquals( AssertionStatus.VALID, assertion.assertResponse( response( "<x:order xmlns:x='urn:shop' id='A1'>"
				+ "<x:item>pen</x:item><x:item>ink</x:item><x:total>50</x:total></x:order>" ), context ) );

		assertEquals( AssertionStatus.FAILED, assertion.assertResponse(
				response( "<order xmlns='urn:shop' id='B7'><item>pen</item><total>5</total></order>" ), context ) );
		String message = assertion.getErrors()[0].getMessage();
		assertTrue( message, message.contains( "[B7] did not meet condition = [A1]" ) );
		assertTrue( message, message.contains( "Node Missing" ) );
		assertTrue( message, message.contains( "[5] did not meet condition > [9]" ) );
	}

	@Test
	public void aResponseWithoutXmlIsNotCheckedAsTheResponseBefore() throws Exception
	{
		MessageContentAssertionConfig contentConfig = MessageContentAssertionConfig.Factory.newInstance();
		MessageContentElement total = new MessageContent( contentConfig, null ).addElement(
				"declare namespace o='urn:shop'; //o:total", "total", "string", false );
		total.setExpectedValue( "42" );
		total.setEnabled( true );

		MessageContentAssertion assertion = buildAssertion( contentConfig );

		assertEquals( AssertionStatus.VALID, assertion.assertResponse( response( ORDER ), null ) );
		assertEquals( AssertionStatus.FAILED, assertion.assertResponse( response( null ), null ) );
	}

	@Test
	public void reconfiguringFromAMessageThatIsNotWellFormedKeepsTheConditions() throws Exception
	{
		MessageContentAssertionConfig contentConfig = MessageContentAssertionConfig.Factory.newInstance();
		MessageContent content = new MessageContent( contentConfig, null );
		content.addElement( "declare namespace o='urn:shop'; //o:total", "total", "string", false );
		content.addElement( "declare namespace o='urn:shop'; //o:note", "note", "string", false );

		content.removeMissing( contentConfig, "<o:order xmlns:o='urn:shop'><o:total>42</o:total>" );
		assertEquals( 2, contentConfig.sizeOfElementsArray() );

		content.removeMissing( contentConfig, ORDER );
		assertEquals( 1, contentConfig.sizeOfElementsArray() );
		assertEquals( 1, content.getMessageList().size() );
	}

	@Test
	public void operatorsCompareNumbersAsNumbers()
	{
		assertTrue( Operator.GREATER_THAN.compare( "10", "9", false ) );
		assertTrue( Operator.LESS_THAN.compare( "abc", "abd", false ) );
		assertTrue( Operator.EQUALS.compare( "42.0", "42", true ) );
		assertFalse( Operator.EQUALS.compare( "42.0", "42", false ) );
		assertTrue( Operator.MATCHES.compare( "SHIPPED", "SHIP.*", false ) );
		assertFalse( Operator.MATCHES.compare( "SHIPPED", "[", false ) );
		assertEquals( Operator.LESS_OR_EQUAL, Operator.newInstance( Operator.LESS_OR_EQUAL.toString() ) );
	}

	/**
	 * A message content assertion with the given conditions, built by the assertion registry
	 */
	private static MessageContentAssertion buildAssertion( MessageContentAssertionConfig contentConfig )
	{
		TestAssertionRegistry.getInstance().addAssertion( new MessageContentAssertion.Factory() );
		TestAssertionConfig config = TestAssertionConfig.Factory.newInstance();
		config.setType( MessageContentAssertion.ID );
		config.setConfiguration( contentConfig );
		return ( MessageContentAssertion )TestAssertionRegistry.getInstance().buildAssertion( config,
				fake( Assertable.class ) );
	}

	private static MessageExchange response( String xml )
	{
		return fake( MessageExchange.class, "getResponseContentAsXml", xml, "hasResponse", true );
	}

	private static <T> T fake( Class<T> type, Object... namesAndValues )
	{
		return type.cast( Proxy.newProxyInstance( type.getClassLoader(), new Class<?>[] { type },
				( proxy, method, args ) -> {
					for( int c = 0; c < namesAndValues.length; c += 2 )
					{
						if( namesAndValues[c].equals( method.getName() ) )
							return namesAndValues[c + 1];
					}
					return null;
				} ) );
	}
}
