// Stand-in for the SoapUI host core: one condition of a Conditional Goto step (an XPath expression and a target step).
package com.eviware.soapui.impl.wsdl.teststeps;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import com.eviware.soapui.config.GotoConditionConfig;
import com.eviware.soapui.support.xml.XmlUtils;

public class GotoCondition
{
	private final GotoConditionConfig config;

	public GotoCondition( GotoConditionConfig config )
	{
		this.config = config;
	}

	public String getName()
	{
		return config.getName();
	}

	public String getExpression()
	{
		return config.getExpression();
	}

	public void setExpression( String expression )
	{
		config.setExpression( expression );
	}

	public String getTargetStep()
	{
		return config.getTargetStep();
	}

	public void setTargetStep( String targetStep )
	{
		config.setTargetStep( targetStep );
	}

	/**
	 * Whether the expression holds (as an XPath boolean) on the XML.
	 */
	public boolean evaluate( String xml ) throws Exception
	{
		return ( Boolean )XPathFactory.newInstance().newXPath()
				.evaluate( getExpression(), XmlUtils.parseXml( xml ), XPathConstants.BOOLEAN );
	}
}
