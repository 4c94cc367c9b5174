package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import java.util.List;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Uses a JsonPath expression to check whether an element exists, as expected (true or false).
 */
public class JsonPathExistenceAssertion extends AbstractJsonPathAssertion
{
	public static final String ID = "JsonPath Existence Match";
	public static final String LABEL = "JsonPath Existence Match";

	public JsonPathExistenceAssertion( TestAssertionConfig assertionConfig, Assertable assertable )
	{
		super( assertionConfig, assertable );
	}

	@Override
	protected String check( List<Object> values, String expected )
	{
		boolean exists = !values.isEmpty();
		boolean expectedExists = expected == null || !expected.trim().equalsIgnoreCase( "false" );
		if( exists == expectedExists )
			return null;
		return "Existence failed for path [" + getPath() + "], expecting [" + expectedExists + "], actual was [" + exists + "]";
	}

	public static class Factory extends AbstractTestAssertionFactory
	{
		public Factory()
		{
			super( ID, LABEL, JsonPathExistenceAssertion.class );
		}

		public String getCategory()
		{
			return "Property Content";
		}

		public Class<? extends WsdlMessageAssertion> getAssertionClassType()
		{
			return JsonPathExistenceAssertion.class;
		}

		public AssertionListEntry getAssertionListEntry()
		{
			return new AssertionListEntry( ID, LABEL, "Uses a JsonPath expression to check whether an element exists, as expected (true or false)." );
		}
	}
}
