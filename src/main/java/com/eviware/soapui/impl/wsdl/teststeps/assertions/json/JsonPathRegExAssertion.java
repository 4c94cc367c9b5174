package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import java.util.List;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Uses a JsonPath expression to select content from the target property and matches the result against a regular expression.
 */
public class JsonPathRegExAssertion extends AbstractJsonPathAssertion
{
	public static final String ID = "JsonPath RegEx Match";
	public static final String LABEL = "JsonPath RegEx Match";

	public JsonPathRegExAssertion( TestAssertionConfig assertionConfig, Assertable assertable )
	{
		super( assertionConfig, assertable );
	}

	@Override
	protected String check( List<Object> values, String expected )
	{
		String actual = JsonPathSupport.asText( values );
		if( actual != null && expected != null && actual.matches( expected ) )
			return null;
		return "RegEx match failed for path [" + getPath() + "], expecting a match of [" + expected + "], actual was [" + actual + "]";
	}

	public static class Factory extends AbstractTestAssertionFactory
	{
		public Factory()
		{
			super( ID, LABEL, JsonPathRegExAssertion.class );
		}

		public String getCategory()
		{
			return "Property Content";
		}

		public Class<? extends WsdlMessageAssertion> getAssertionClassType()
		{
			return JsonPathRegExAssertion.class;
		}

		public AssertionListEntry getAssertionListEntry()
		{
			return new AssertionListEntry( ID, LABEL, "Uses a JsonPath expression to select content from the target property and matches the result against a regular expression." );
		}
	}
}
