package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import java.util.List;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Uses a JsonPath expression to select content from the target property and compares the result to an expected value.
 */
public class JsonPathContentAssertion extends AbstractJsonPathAssertion
{
	public static final String ID = "JsonPath Match";
	public static final String LABEL = "JsonPath Match";

	public JsonPathContentAssertion( TestAssertionConfig assertionConfig, Assertable assertable )
	{
		super( assertionConfig, assertable );
	}

	@Override
	protected String check( List<Object> values, String expected )
	{
		String actual = JsonPathSupport.asText( values );
		if( expected == null ? actual == null : expected.equals( actual ) )
			return null;
		return "Comparison failed for path [" + getPath() + "], expecting [" + expected + "], actual was [" + actual + "]";
	}

	public static class Factory extends AbstractTestAssertionFactory
	{
		public Factory()
		{
			super( ID, LABEL, JsonPathContentAssertion.class );
		}

		public String getCategory()
		{
			return "Property Content";
		}

		public Class<? extends WsdlMessageAssertion> getAssertionClassType()
		{
			return JsonPathContentAssertion.class;
		}

		public AssertionListEntry getAssertionListEntry()
		{
			return new AssertionListEntry( ID, LABEL, "Uses a JsonPath expression to select content from the target property and compares the result to an expected value." );
		}
	}
}
