// Stand-in for the SoapUI host core: where an assertable item keeps the configurations of its assertions.
package com.eviware.soapui.impl.wsdl.support.assertions;

import java.util.List;

import com.eviware.soapui.config.TestAssertionConfig;

public interface AssertableConfig
{
	public TestAssertionConfig addNewAssertion();

	public List<TestAssertionConfig> getAssertionList();

	public void removeAssertion( int index );

	public TestAssertionConfig insertAssertion( TestAssertionConfig source, int ix );
}
