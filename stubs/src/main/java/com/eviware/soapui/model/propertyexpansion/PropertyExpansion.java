// Stand-in for the SoapUI host core: a ${...} expansion found in a property of a model item.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.testsuite.TestProperty;

public interface PropertyExpansion
{
	public static final String GLOBAL_REFERENCE = "#Global#";
	public static final String PROJECT_REFERENCE = "#Project#";
	public static final String TESTSUITE_REFERENCE = "#TestSuite#";
	public static final String TESTCASE_REFERENCE = "#TestCase#";
	public static final String MOCKSERVICE_REFERENCE = "#MockService#";
	public static final String SECURITYTEST_REFERENCE = "#SecurityTest#";
	public static final String ENV_REFERENCE = "#Env#";
	public static final char PROPERTY_SEPARATOR = '#';
	public static final char SCOPE_PREFIX = '#';

	public TestProperty getProperty();

	public String toString();

	public String getXPath();

	public String getContainerInfo();
}
