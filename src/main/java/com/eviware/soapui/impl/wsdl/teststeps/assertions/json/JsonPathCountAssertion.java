package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import java.util.List;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Uses a JsonPath expression to count the occurrences of an element and compares the count to an expected number.
 */
public class JsonPathCountAssertion extends AbstractJsonPathAssertion
{
	public static final String ID = "JsonPath Count";
	public static final String LABEL = "JsonPath Count";

	public JsonPathCountAssertion( TestAssertionConfig assertionConfig, Assertable assertable )
	{
		super( assertionConfig, assertable );
	}

	@Override
	protected String check( List<Object> values, String expected )
	{
		int count = values.size();
		if( values.size() == 1 && values.get( 0 ) instanceof net.sf.json.JSONArray )
			count = ( ( net.sf.json.JSONArray )values.get( 0 ) ).size();
		if( String.valueOf( count ).equals( expected == null ? null : expected.trim() ) )
			return null;
		return "Count failed for path [" + getPath() + "], expecting [" + expected + "], actual was [" + count + "]";
	}

	public static class Factory extends AbstractTestAssertionFactory
	{
		public Factory()
		{
			super( ID, LABEL, JsonPathCountAssertion.class );
		}

		public String getCategory()
		{
			return "Property Content";
		}

		public Class<? extends WsdlMessageAssertion> getAssertionClassType()
		{
			return JsonPathCountAssertion.class;
		}

		public AssertionListEntry getAssertionListEntry()
		{
			return new AssertionListEntry( ID, LABEL, "Uses a JsonPath expression to count the occurrences of an element and compares the count to an expected number." );
		}
	}
}
