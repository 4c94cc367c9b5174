package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;

/**
 * The XPath Match assertion of the Pro core, for requests and responses.
 */
public class ProXPathContainsAssertion extends XPathContainsAssertion implements RequestAssertion, ResponseAssertion
{
	public static final String ID = "XPath Match";
	public static final String LABEL = "XPath Match";

	public ProXPathContainsAssertion( TestAssertionConfig assertionConfig, Assertable assertable )
	{
		super( assertionConfig, assertable );
	}

	public static class Factory extends AbstractTestAssertionFactory
	{
		public Factory()
		{
			super( ID, LABEL, ProXPathContainsAssertion.class );
		}

		public String getCategory()
		{
			return "Property Content";
		}

		public Class<? extends WsdlMessageAssertion> getAssertionClassType()
		{
			return ProXPathContainsAssertion.class;
		}

		public AssertionListEntry getAssertionListEntry()
		{
			return new AssertionListEntry( ID, LABEL,
					"Uses an XPath expression to select content from the target property and compares the result to an expected value." );
		}
	}
}
