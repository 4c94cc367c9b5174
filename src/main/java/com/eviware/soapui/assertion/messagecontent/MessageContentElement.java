package com.eviware.soapui.assertion.messagecontent;

import com.eviware.soapui.config.MessageContentElementConfig;

/**
 * A node condition of a message content assertion: the node's XPath, the operator and the expected value, with the
 * node value and outcome of the last comparison
 */
public class MessageContentElement
{
	private final MessageContentElementConfig config;
	private String value;
	private boolean assertionPassed = true;

	public MessageContentElement( MessageContentElementConfig config )
	{
		this.config = config;
	}

	MessageContentElementConfig getConfig()
	{
		return config;
	}

	public String getXpath()
	{
		return config.getXpath();
	}

	public void setXpath( String xpath )
	{
		config.setXpath( xpath );
	}

	public String getExpectedValue()
	{
		return config.getExpectedValue();
	}

	public void setExpectedValue( String expectedValue )
	{
		config.setExpectedValue( expectedValue );
	}

	public boolean isEnabled()
	{
		return config.getEnabled();
	}

	public void setEnabled( boolean enabled )
	{
		config.setEnabled( enabled );
	}

	public Operator getOperator()
	{
		return config.isSetOperator() ? Operator.newInstance( config.getOperator() ) : Operator.EQUALS;
	}

	public void setOperator( Operator operator )
	{
		config.setOperator( operator.name() );
	}

	public boolean isNumeric()
	{
		return config.getNumeric();
	}

	/**
	 * The node value found by the last comparison, null when the node was missing
	 */
	public String getValue()
	{
		return value;
	}

	public boolean isAssertionPassed()
	{
		return assertionPassed;
	}

	void setResult( String value, boolean assertionPassed )
	{
		this.value = value;
		this.assertionPassed = assertionPassed;
	}
}
